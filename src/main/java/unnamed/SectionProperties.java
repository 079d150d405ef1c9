package unnamed;

/** The section a DocumentCursor's position lies in. */
public class SectionProperties {
}
