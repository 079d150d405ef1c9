// GEN
package unnamed;

public class PrintSettings {
  public Object copies;
  public int endPage;
  public boolean firstPageNumber;
  public int fitHeight;
  public int fitWidth;
  public String footer;
  public String header;
  public boolean ignoreBlank;
  public int marginBottom;
  public int marginLeft;
  public int marginRight;
  public int marginTop;
  public Object paperSize;
  public Object portrait;
  public Object printAreas;
  public int printScope;
  public int rangeMode;
  public Object scale;
  public int sheetIndex;
  public int startPage;
  public Object useScale;
  public void copyFrom(unnamed.PrintSettings a0) { }
  public void load(unnamed.Worksheet a0, unnamed.PrintSettings.PrintListener a1, boolean a2) { }
  public static class PrintListener {
    public Object copies;
    public Object endPage;
    public int fitHeight;
    public boolean fitWidth;
    public String footer;
    public String header;
    public boolean ignoreBlank;
    public Object marginBottom;
    public boolean marginLeft;
    public Object marginRight;
    public Object marginTop;
    public Object paperSize;
    public Object portrait;
    public cn.norvavio.moffice.spreadsheet.ui.print.PrintAreas printAreas;
    public int rangeMode;
    public Object scale;
    public int sheetIndex;
    public Object startPage;
    public boolean useScale;
    public void copyFrom(unnamed.PrintSettings.PrintListener a0) { }
    public void reset() { }
  }
}
