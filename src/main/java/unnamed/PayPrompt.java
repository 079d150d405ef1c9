// GEN
package unnamed;

public class PayPrompt {
  public static class Callback {
    public void onFinish() { }
  }
}
