/*
 * Collects every received event by appending it to a public element store.
 */
package unnamed;

public final class EventForwarder implements EventSink {

    public ElementStore buffer = ElementStore.create();

    @Override
    public final void onEvent(Event event) {
        this.buffer.add(event);
    }

}
