package unnamed;

/** A command for the writer's activity, named by a resource or menu id. */
public interface EditorCommand {
    int getId();
}
