package unnamed;

/** What a file browser asks of its list loader. */
public final class ListActionHandler {
    private ListActionHandler() {
    }

    public enum ListAction { OnFresh }

    public interface ListActionCallback {
        void requestLoad(ListAction type, int listId);

        void requestRefresh(ListAction type);

        void requestForcedLoad(ListAction type, int listId);

        void dispose();
    }
}
