package unnamed;

/** What a footnote's reference stands in: the main text or a note. */
public enum OwnerType {
    MAIN, NOTE
}
