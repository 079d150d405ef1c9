// GEN
package unnamed;

public class InsertCommentView {
  public Object findViewById(int a0) { return null; }
}
