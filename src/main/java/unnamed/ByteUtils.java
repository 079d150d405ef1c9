package unnamed;

/** Colours between the model (ARGB) and a .doc's colour forms: a COLORREF (0x00BBGGRR) or an ico index. */
public final class ByteUtils {
    private ByteUtils() {
    }

    /**
     * The nearest of Word's 16 ico colours (1 to 16) to an ARGB colour; 0 (auto) for the
     * automatic colour 0xFF000000.
     */
    public static int toColorIndex(int argb) {
        if (argb == 0xFF000000) {
            return 0;
        }
        int best = 1;
        long bestDist = Long.MAX_VALUE;
        for (int ico = 1; ico <= 16; ico++) {
            int c = ColorTable.fromIco((byte) ico);
            long dr = (c >> 16 & 0xFF) - (argb >> 16 & 0xFF);
            long dg = (c >> 8 & 0xFF) - (argb >> 8 & 0xFF);
            long db = (c & 0xFF) - (argb & 0xFF);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDist) {
                bestDist = d;
                best = ico;
            }
        }
        return best;
    }

    /** An ARGB colour as a COLORREF: red in the low byte, blue in the third, no alpha. */
    public static int toWordColor(int argb) {
        return (argb >> 16 & 0xFF) | (argb & 0xFF00) | (argb & 0xFF) << 16;
    }
}
