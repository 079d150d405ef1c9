package unnamed;

/** A selection inside a shape's text: the shape is being edited as text. */
public class TextSelectionState extends SelectionState {
	public TextSelectionState(int shape) {
		super(shape);
	}
}
