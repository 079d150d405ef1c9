package unnamed;

/** Path string helpers. */
public final class PathUtil {
	private PathUtil() {
	}

	/** The last element of a path: "/a/b/c.pptx" gives "c.pptx". */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		return slash < 0 ? path : path.substring(slash + 1);
	}
}
