package unnamed;

/** The table rows of a story as a list of entries. */
public final class EntryList {
    private EntryList() {
    }

    /** A source of the story's table rows. */
    public interface Lookup {
    }
}
