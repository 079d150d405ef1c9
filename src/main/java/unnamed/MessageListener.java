package unnamed;

/** A listener of one AppMessenger event that registers itself when made. */
public abstract class MessageListener implements AppMessenger.Listener {
  protected MessageListener() {
    AppMessenger.getInstance().register(eventType(), this);
  }

  public abstract AppMessenger.Event eventType();
}
