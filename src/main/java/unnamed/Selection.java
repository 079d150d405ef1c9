package unnamed;

/** A selection in a shape's text: a caret (no extent) or a range between two positions. */
public interface Selection {
	boolean hasExtent();

	NodePosition getStart();

	NodePosition getEnd();
}
