// GEN
package unnamed;

public class AreaRef {
  public Object range;
}
