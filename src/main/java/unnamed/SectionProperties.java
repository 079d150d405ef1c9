package unnamed;

/** The section a DocumentCursor's position lies in; pooled as a FlowPoint's line box. */
public class SectionProperties extends ObjectList.Pooled {
}
