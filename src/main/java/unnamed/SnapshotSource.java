// GEN
package unnamed;

public class SnapshotSource {
  public Object getBitmap() { return null; }
}
