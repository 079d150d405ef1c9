package unnamed;

/** A header or footer story to write into its part: what it is and its cps in the header story. */
public final class HeaderFooterEntry {
    public enum HeaderFooterKind {
        Header, Footer
    }

    public final HeaderFooterKind kind;
    public final int start;
    public final int end;

    public HeaderFooterEntry(HeaderFooterKind kind, int start, int end) {
        this.kind = kind;
        this.start = start;
        this.end = end;
    }
}
