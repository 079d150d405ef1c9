package unnamed;

/** The host of a selected shape (moved, sized, styled as a whole), where EditContext edits its text. */
public class ShapeHost extends ActionHost {
	public ShapeHost(ActionContext context, ActionHost owner, ModelNode partHolder) {
		super(context, owner, partHolder);
	}
}
