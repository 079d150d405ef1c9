package unnamed;

/** A command of the slide editor; what it does is told by its description in the undo history. */
public abstract class UndoableCommand {
	private String description = "";

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/** Carries the command out on the editor's slide view. */
	public abstract void execute(SlideEditor editor);
}
