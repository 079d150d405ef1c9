// GEN
package unnamed;

public class PrintSettings {
  public int copies;
  public int endPage;
  public int firstPageNumber;
  public int fitHeight;
  public int fitWidth;
  public String footer;
  public String header;
  public boolean ignoreBlank;
  public float marginBottom;
  public float marginLeft;
  public float marginRight;
  public float marginTop;
  public int paperSize;
  public boolean portrait;
  public java.util.ArrayList<unnamed.CellRange> printAreas;
  public int printScope;
  public int rangeMode;
  public int scale;
  public int sheetIndex;
  public int startPage;
  public boolean useScale;
  public void copyFrom(unnamed.PrintSettings a0) { }
  public void load(unnamed.Worksheet a0, unnamed.PrintSettings.PrintListener a1, boolean a2) { }
  public static class PrintListener {
    public Object copies;
    public int endPage;
    public boolean firstPageNumber;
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
    public int printScope;
    public int printSheetIndex;
    public int rangeMode;
    public Object scale;
    public int sheetIndex;
    public int startPage;
    public boolean useScale;
    public void copyFrom(unnamed.PrintSettings.PrintListener a0) { }
    public void reset() { }
  }
}
