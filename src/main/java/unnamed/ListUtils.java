/*
 * Array membership checks, handed on to StringUtils.contains.
 */
package unnamed;

/** Lookups in arrays. */
public final class ListUtils {
	private ListUtils() {
	}

	public static boolean contains(String[] list, String s) {
		return StringUtils.contains(list, s);
	}
}
