package unnamed;

/** Classes of characters. */
public final class CharClass {
    private CharClass() {
    }

    /** True for a range code (CharState) of Chinese, Japanese or Korean text. */
    public static boolean isCjkCode(int code) {
        switch (code) {
            case 35:
            case 102:
            case 103:
            case 104:
            case 106:
            case 110:
            case 112:
            case 115:
            case 131:
            case 139:
            case 140:
            case 144:
            case 201:
                return true;
            default:
                return false;
        }
    }
}
