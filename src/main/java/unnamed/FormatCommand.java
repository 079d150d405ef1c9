package unnamed;

/**
 * A row property change that follows a drag: executed once and entered in the history, then each
 * further move stores the new value in the same command, so the drag is one undo step.
 */
public final class FormatCommand extends ChangeCommand {
    public FormatCommand(DocRange doc, long pos, int id, Object oldValue, Object newValue) {
        super(doc.getContext(), pos, id, oldValue, newValue);
    }

    /** Made as part of another change (a row's shading with its cells'): not the user's own. */
    public boolean silent;

    @Override
    public void execute() {
        if (silent) {
            primary = false;
        }
        super.execute();
    }

    /** The change now sets value; the model takes it at once. */
    public void applyTo(Object value) {
        newValue = value;
        execute();
    }
}
