package unnamed;

/** Page events of a share-play session: which page to show, and from where the event came. */
public final class PlayEventDispatcher {
    private PlayEventDispatcher() {
    }

    /** Where an event came from, and whether something on the way already took it. */
    public static final class Source {
        boolean handled;
        boolean intercepted;

        public boolean isHandled() {
            return handled;
        }

        public boolean isIntercepted() {
            return intercepted;
        }
    }

    /** A move to page from source. */
    public static final class Event {
        public final Source source;
        public final int page;

        public Event(Source source, int page) {
            this.source = source;
            this.page = page;
        }
    }
}
