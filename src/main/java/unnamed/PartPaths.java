package unnamed;

/** Part names of a package. */
public final class PartPaths {
	private PartPaths() {
	}

	/** "/ppt/slides/slide1.xml" gives "/ppt/slides/_rels/slide1.xml.rels". */
	public static String getRelsPath(String partPath) {
		int slash = partPath.lastIndexOf('/');
		return partPath.substring(0, slash + 1) + "_rels/" + partPath.substring(slash + 1) + ".rels";
	}
}
