package unnamed;

public final class StringUtil {
    private StringUtil() {
    }

    /** The suffix put right after the text: ("http://u/check", "1033") gives "http://u/check1033". */
    public static String appendSuffix(String text, String suffix) {
        return (text == null ? "" : text) + (suffix == null ? "" : suffix);
    }

    public static String appendSuffixes(String text, String first, String second) {
        return appendSuffix(appendSuffix(text, first), second);
    }

    /** The last part of a path: "/a/b.doc" gives "b.doc"; null stays null. */
    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A name usable as a file name: not blank, none of \ / : * ? " < > |, not "." or "..". */
    public static boolean isValidName(String name) {
        if (name == null || name.trim().isEmpty() || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (char c : "\\/:*?\"<>|".toCharArray()) {
            if (name.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** values holds value (compared with equals). */
    public static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) return true;
        }
        return false;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The extension of a file name without its dot ("" when it has none). */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }
}
