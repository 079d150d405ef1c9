package unnamed;

/** An event an EventSink receives. */
public interface Event {
}
