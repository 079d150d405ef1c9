package unnamed;

/** Builds URLs from parts. */
public final class StringUtil {
    private StringUtil() {
    }

    /** "http://h/check" + "1033" gives "http://h/check1033"; a null base stays null. */
    public static String appendSuffix(String base, String suffix) {
        return base == null ? null : base + suffix;
    }

    public static String appendSuffixes(String base, String first, String second) {
        return appendSuffix(appendSuffix(base, first), second);
    }
}
