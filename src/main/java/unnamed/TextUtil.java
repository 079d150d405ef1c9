package unnamed;

/** Document text as plain text: paragraph marks and object characters become spaces. */
public final class TextUtil {
    private TextUtil() {
    }

    public static String toPlainText(String text) {
        return text.replace(DocumentModel.PARAGRAPH_END, ' ').replace('\uFFFC', ' ').replace('\t', ' ');
    }

    // --- sheet tabs ---
    /** A sheet name as a tab shows it: line breaks and tabs become spaces. */
    public static String toDisplayText(String name) {
        return toDisplayName(name);
    }

    public static String toDisplayName(String name) {
        return name.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
    }

    // --- tests on a run's properties ---
    /** Whether the run is marked deleted by a tracked change (key 46). */
    static boolean isMarked(PropertySet props) {
        return props != null && props.get(46) != null;
    }
}
