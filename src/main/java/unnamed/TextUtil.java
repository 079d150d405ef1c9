package unnamed;

/** Document text as plain text: paragraph marks and object characters become spaces. */
public final class TextUtil {
    private TextUtil() {
    }

    public static String toPlainText(String text) {
        return text.replace(DocumentModel.PARAGRAPH_END, ' ').replace('\uFFFC', ' ').replace('\t', ' ');
    }
}
