package unnamed;

/**
 * A colour as a .doc character property holds it (key 22: a one-byte value), and Word's ico
 * colour table (ico 1 to 16) as ARGB colours.
 */
public class ColorTable {
    private static final int[] ICO = {0xFF000000, 0xFF000000, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFF00FF,
            0xFFFF0000, 0xFFFFFF00, 0xFFFFFFFF, 0xFF000080, 0xFF008080, 0xFF008000, 0xFF800080, 0xFF800000,
            0xFF808000, 0xFF808080, 0xFFC0C0C0};

    private final int value;

    public ColorTable(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The ARGB colour of an ico index; 0 (auto) and unknown indexes give black. */
    public static int fromIco(byte ico) {
        return ico > 0 && ico < ICO.length ? ICO[ico] : ICO[0];
    }
}
