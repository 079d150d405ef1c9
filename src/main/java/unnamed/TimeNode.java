package unnamed;

/** A node of a slide's timing as the binary records hold it, for the timing translators. */
public interface TimeNode {
}
