package unnamed;

/**
 * The positions a line-break search steps through: the ends of text's paragraphs, one per next()
 * (the text's length once past the last); selection, when set, is the range the search aims at.
 */
public class BreakCursor {
    public DocRange text;
    public TextSelection selection;
    private int position;

    public BreakCursor(DocRange text, TextSelection selection) {
        this.text = text;
        this.selection = selection;
    }

    public int next() {
        position = text.getParagraphTable().findByOffset(position).getEnd();
        return position;
    }
}
