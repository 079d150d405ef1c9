package unnamed;

/** Footnotes and endnotes of the text. */
public final class NoteModel {
    private NoteModel() {
    }

    /** A reference mark of a note in the text. */
    public static class NoteRef {
    }
}
