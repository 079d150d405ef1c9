// GEN
package unnamed;

public class HeaderFooterContext {
  public Object fileKey;
  public Object fileName;
  public Object pageNumber;
  public unnamed.HeaderFooterContext.Sections sections;
  public int sheetIndex;
  public Object standard;
  public static class Sections {
    public Object center;
    public int left;
    public Object right;
  }
}
