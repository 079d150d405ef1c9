// GEN
package unnamed;

public class HyperlinkHandler {
  public HyperlinkHandler(unnamed.Workbook a0, unnamed.HyperlinkDialog a1) {}
  public HyperlinkHandler() {}
}
