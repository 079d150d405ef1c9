package unnamed;

/** The characters of a story, read through to its model. */
public final class TextBuffer implements CharSequence {
    private final DocumentModel model;

    TextBuffer(DocumentModel model) {
        this.model = model;
    }

    @Override
    public int length() {
        return model.length();
    }

    @Override
    public char charAt(int index) {
        return model.charAt(index);
    }

    /** Copies the characters [start, end) into dst from dstStart. */
    public void copyTo(int start, int end, char[] dst, int dstStart) {
        model.getText().getChars(start, end, dst, dstStart);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return model.getText(start, end);
    }

    /** A layout position as a text position: the model keeps one set of positions. */
    public int toTextPos(int pos) {
        return pos;
    }

    public int toLayoutPos(int pos) {
        return pos;
    }

    /** Removes [start, end). */
    public void removeRange(int start, int end) {
        model.delete(start, end);
    }

    /** Puts ch at pos, into the room a removal there left (the text after it moves on by one). */
    public void setCharAt(int pos, char ch) {
        model.insert(pos, String.valueOf(ch));
    }

    @Override
    public String toString() {
        return model.getText();
    }
}
