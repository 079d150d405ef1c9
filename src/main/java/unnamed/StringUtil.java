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

    /** The bytes in lower-case hex, two digits each. */
    public static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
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

    /** The name after the last '/': "/sdcard/a/report.docx" gives "report.docx". */
    public static String getFileNameFromPath(String path) {
        return getFileName(path);
    }

    /** The part after the last dot of the name, "" when there is none: "/a/b.docx" gives "docx". */
    public static String getExtension(String path) {
        return path == null ? "" : FileExtensions.getExtension(getFileName(path));
    }

    /** The name without its extension: "/a/report.docx" gives "report". */
    public static String getNameWithoutExtension(String path) {
        return path == null ? null : PathUtil.getBaseName(path);
    }

    /** The folder part with its trailing '/': "/a/b.doc" gives "/a/". */
    public static String getParentDir(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** True when the name holds one of \ / : * ? " < > | or a control character. */
    public static boolean hasInvalidChars(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }
}
