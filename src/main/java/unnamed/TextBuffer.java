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

    @Override
    public CharSequence subSequence(int start, int end) {
        return model.getText(start, end);
    }

    @Override
    public String toString() {
        return model.getText();
    }
}
