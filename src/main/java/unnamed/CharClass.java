package unnamed;

/** Classes of CharState's block codes. */
public final class CharClass {
    private CharClass() {
    }

    /** A space or tab. */
    public static boolean isSpace(char c) {
        return c == '\t' || Character.isSpaceChar(c);
    }

    /** A paragraph, cell or page end mark. */
    public static boolean isBoundary(char c) {
        return c == '\r' || c == '\u0007' || c == '\f';
    }

    /** A code of a Chinese, Japanese or Korean block. */
    public static boolean isCjkCode(int code) {
        switch (code) {
            case 35: case 106: case 131: case 139: case 140:
            case 103: case 104: case 110:
            case 102: case 112: case 115: case 144: case 201:
                return true;
            default:
                return false;
        }
    }
}
