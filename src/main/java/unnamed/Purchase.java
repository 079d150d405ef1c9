// GEN
package unnamed;

public class Purchase {
  public static class Listener {
    public void onFinished() { }
  }
}
