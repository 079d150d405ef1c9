package unnamed;

/** A command given by its id. */
public final class IdCommand implements EditorCommand {
    private final int id;

    public IdCommand(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
