package unnamed;

/** Data of a share-play event, named by its command. */
public class SharePlayEventData {
    private final SharePlayCommand command;

    public SharePlayEventData(SharePlayCommand command) {
        this.command = command;
    }

    public SharePlayCommand getCommand() {
        return command;
    }
}
