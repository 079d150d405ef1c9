package unnamed;

/** What a list is made of. */
public class ListDefinition {
    /** One level of numbering or bullets, or up to nine (an outline). */
    public enum ListKind {
        SINGLELEVEL, MULTILEVEL
    }
}
