package unnamed;

/** The application's event hub; Listener marks the classes that take its events. */
public class EventHub {
  public interface Listener {
  }
}
