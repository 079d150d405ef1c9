package unnamed;

/** A header or footer part a section refers to. */
public interface HeaderFooterRefs {
    /** The pages a header or footer is for: even, odd (the default one), the first. */
    enum HeaderFooterType {
        EVEN, ODD, FIRST
    }
}
