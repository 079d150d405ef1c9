// GEN
package unnamed;

public class ActionButtonFb {
  public void postDelayed(Runnable a0, int a1) { }
  public void setVisibility(int a0) { }
}
