// GEN
package unnamed;

public class EventHub {
  public static interface Listener {
  }
}
