// GEN
package unnamed;

public class PaperSizes {
  public static unnamed.PaperSizes.PaperSize findByCode(Object a0) { return null; }
  public static Object getAll() { return null; }
  public static class PaperSize {
    public int code;
    public String name;
  }
}
