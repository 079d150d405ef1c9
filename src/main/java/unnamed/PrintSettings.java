package unnamed;

import java.util.ArrayList;

/**
 * Working print settings of the spreadsheet print tabs: the page setup of a sheet (paper, margins
 * in points, scale or fit, header and footer, print areas) read by load, and what to print
 * (rangeMode 0 active sheet, 1 the sheet at sheetIndex, 2 all sheets; pages, copies).
 */
public class PrintSettings {
  public int copies = 1;
  public int endPage;
  public int firstPageNumber;
  public int fitHeight;
  public int fitWidth;
  public String footer = "";
  public String header = "";
  public boolean ignoreBlank;
  public float marginBottom;
  public float marginLeft;
  public float marginRight;
  public float marginTop;
  public int paperSize;
  public boolean portrait = true;
  public ArrayList<CellRange> printAreas = new ArrayList<CellRange>();
  public int rangeMode;
  public int scale = 100;
  public int sheetIndex;
  public int startPage;
  public boolean useScale = true;
  /** The 003 print page's choices: printScope 0 workbook, 1 the sheet selectedSheet, 2 the selection. */
  public int printScope = 1;
  public int selectedSheet;
  public int pageStart;
  public int pageEnd;
  public boolean printAreaChecked = true;
  /** The same choices under the names PrintSettingsPanel gives them (its sheet is sheetIndex). */
  public int printRange = 1;
  public boolean printArea = true;
  /** The 002 pad pages' collate and odd/even choices. */
  public boolean collate;
  public boolean oddEven;

  public void copyFrom(PrintSettings o) {
    copies = o.copies; endPage = o.endPage; firstPageNumber = o.firstPageNumber;
    fitHeight = o.fitHeight; fitWidth = o.fitWidth; footer = o.footer; header = o.header;
    ignoreBlank = o.ignoreBlank; marginBottom = o.marginBottom; marginLeft = o.marginLeft;
    marginRight = o.marginRight; marginTop = o.marginTop; paperSize = o.paperSize; portrait = o.portrait;
    printAreas.clear();
    for (CellRange r : o.printAreas) printAreas.add(new CellRange(r));
    rangeMode = o.rangeMode; scale = o.scale; sheetIndex = o.sheetIndex; startPage = o.startPage; useScale = o.useScale;
    printScope = o.printScope; selectedSheet = o.selectedSheet; pageStart = o.pageStart; pageEnd = o.pageEnd;
    printAreaChecked = o.printAreaChecked; printRange = o.printRange; printArea = o.printArea;
    collate = o.collate; oddEven = o.oddEven;
  }

  /**
   * Reads the sheet's page setup and takes the range's sheet index when a range is given.
   * keepRange keeps what to print (mode, pages, copies) as it is; otherwise it starts anew.
   */
  public void load(Worksheet sheet, PrintListener range, boolean keepRange) {
    org.apache.poi.ss.usermodel.Sheet s = sheet.sheet;
    org.apache.poi.ss.usermodel.PrintSetup ps = s.getPrintSetup();
    header = s.getHeader().getCenter();
    footer = s.getFooter().getCenter();
    marginLeft = (float) s.getMargin(org.apache.poi.ss.usermodel.Sheet.LeftMargin) * 72f;
    marginRight = (float) s.getMargin(org.apache.poi.ss.usermodel.Sheet.RightMargin) * 72f;
    marginTop = (float) s.getMargin(org.apache.poi.ss.usermodel.Sheet.TopMargin) * 72f;
    marginBottom = (float) s.getMargin(org.apache.poi.ss.usermodel.Sheet.BottomMargin) * 72f;
    paperSize = ps.getPaperSize();
    portrait = !ps.getLandscape();
    scale = ps.getScale() > 0 ? ps.getScale() : 100;
    useScale = !s.getFitToPage();
    fitWidth = ps.getFitWidth();
    fitHeight = ps.getFitHeight();
    firstPageNumber = ps.getUsePage() ? ps.getPageStart() : 0;
    sheet.getPrintAreas(printAreas);
    if (range != null) sheetIndex = range.sheetIndex;
    if (keepRange) return;
    rangeMode = 0;
    if (range == null) sheetIndex = sheet.getBook().poi().getSheetIndex(s);
    startPage = 0;
    endPage = 0;
    copies = Math.max(1, (int) ps.getCopies());
    ignoreBlank = false;
  }

  /** Writes the copies into the page setup of the sheets in scope (all sheets for the workbook). */
  public void saveTo(SheetRef workbook) { writeCopies(workbook, printScope, selectedSheet); }

  public void applyTo(SheetRef workbook) { writeCopies(workbook, printRange, sheetIndex); }

  /** The same for 002's range pages, whose rangeMode is 0 the active sheet, 1 the sheet at sheetIndex, 2 all. */
  public void applyTo(Workbook book) { writeCopies(new SheetRef(book), rangeMode == 2 ? 0 : rangeMode == 1 ? 1 : 2, sheetIndex); }

  private void writeCopies(SheetRef workbook, int scope, int sheet) {
    Workbook book = workbook.getBook();
    for (int i = 0; i < book.getSheetCount(); i++) {
      if (scope != 0 && i != (scope == 1 ? sheet : book.getActiveIndex())) continue;
      Worksheet ws = book.getSheet(i);
      ws.sheet.getPrintSetup().setCopies((short) copies);
      ws.setModified(true);
    }
  }

  /** Which sheets page setup changes go to: printScope 0 all, 1 the sheet at printSheetIndex, else the active one. */
  public static class PrintListener {
    public int printScope = 2;
    public int printSheetIndex;
    public int sheetIndex;

    public void copyFrom(PrintListener o) {
      printScope = o.printScope;
      printSheetIndex = o.printSheetIndex;
      sheetIndex = o.sheetIndex;
    }

    public void reset() {
      printScope = 2;
      printSheetIndex = 0;
      sheetIndex = 0;
    }
  }
}
