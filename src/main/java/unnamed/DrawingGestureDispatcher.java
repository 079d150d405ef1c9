// GEN
package unnamed;

public class DrawingGestureDispatcher {
  public DrawingGestureDispatcher(android.content.Context a0, unnamed.DrawingEngine a1) {}
  public DrawingGestureDispatcher() {}
}
