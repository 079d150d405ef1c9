package unnamed;

/** Part names as the engine keys them: the file name of a target, whatever folder it is named from. */
public final class NameUtil {
	private NameUtil() {
	}

	/** "../slideLayouts/slideLayout1.xml" and "/ppt/slideLayouts/slideLayout1.xml" both give "slideLayout1.xml". */
	public static String normalize(String target) {
		if (target == null) return null;
		int slash = target.lastIndexOf('/');
		return slash < 0 ? target : target.substring(slash + 1);
	}
}
