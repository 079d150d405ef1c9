package unnamed;

/** Shows a CD-key in groups of four: "ABCD1234EFGH" gives "ABCD-1234-EFGH". */
public final class CdKeyFormatter {
    private CdKeyFormatter() {
    }

    public static String format(String key) {
        if (key == null) return "";
        String k = key.replace("-", "").trim();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < k.length(); i++) {
            if (i > 0 && i % 4 == 0) b.append('-');
            b.append(k.charAt(i));
        }
        return b.toString();
    }
}
