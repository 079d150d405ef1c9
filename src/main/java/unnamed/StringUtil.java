package unnamed;

public final class StringUtil {
    private StringUtil() {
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
}
