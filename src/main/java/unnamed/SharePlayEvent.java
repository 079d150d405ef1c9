package unnamed;

/** An event of the share-play session: its type code and its data. */
public class SharePlayEvent {
    public int type;
    public Object data;

    public SharePlayEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
