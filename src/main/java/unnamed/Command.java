package unnamed;

/** An undoable step recorded in an edit session. */
public abstract class Command {
    public abstract void execute();

    public abstract void undo();
}
