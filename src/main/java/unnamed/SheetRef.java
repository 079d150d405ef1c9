package unnamed;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.util.ArrayList;

/**
 * The workbook as the sheet-tab controller sees it: sheets by position as SheetEditors, the active
 * sheet, sheet insert, copy, delete, move, the tab palette and the book's protection. Every change
 * is told to the listeners (active sheet changed, sheets changed, sheet moved).
 */
public class SheetRef {
  /** Tab colours: palette index to ARGB and back. */
  public static final class Styles {
    public int getColor(short index) { return Palette.argb(index); }

    public short toColorIndex(int argb) { return Palette.indexOf(argb); }
  }

  public final class Protection {
    /** The document was opened for reading only. */
    public boolean isReadOnlyMode() { return book.isReadOnly(); }

    /** The workbook structure (sheets) is locked (xlsx workbook protection). */
    public boolean isStructureProtected() {
      return book.poi() instanceof XSSFWorkbook && ((XSSFWorkbook) book.poi()).isStructureLocked();
    }
  }

  public final class SheetManager {
    public void insertSheet(int index) {
      book.getTransaction().start();
      book.insertSheet(index);
      book.getTransaction().commit();
      fireSheetsChanged();
      fireActiveChanged();
    }

    public void copySheet(SheetEditor sheet) {
      book.getTransaction().start();
      book.copySheet(sheet.getIndex());
      book.getTransaction().commit();
      fireSheetsChanged();
      fireActiveChanged();
    }
  }

  /** The debug status line of the screen. */
  public static final class StatusBar {
    private String message = "";

    public void setMessage(String message) { this.message = message; }

    public String getMessage() { return message; }
  }

  private final Workbook book;
  private final ArrayList<WorkbookListener> listeners = new ArrayList<WorkbookListener>();
  private final Styles styles = new Styles();
  private final Protection protection = new Protection();
  private final SheetManager sheetManager = new SheetManager();
  private final StatusBar statusBar = new StatusBar();

  public SheetRef(Workbook book) { this.book = book; }

  /** Where the active sheet's selection stands: the active cell's block and its sheet. */
  public final class Info {
    public CellRange getSelectionRange() {
      Worksheet ws = book.getActiveSheet();
      if (ws == null) return null;
      CellRange2 m = ws.getEditor().getMergedRange(ws.getSelection().getActiveRow(), ws.getSelection().getActiveColumn());
      return m == null ? ws.getActiveCell() : new CellRange(m.first.row, m.first.column, m.last.row, m.last.column);
    }

    public int getSheetIndex() { return book.getActiveIndex(); }
  }

  public Info getInfo() { return new Info(); }

  public Workbook getBook() { return book; }

  public void addListener(WorkbookListener l) { if (!listeners.contains(l)) listeners.add(l); }

  public void removeListener(WorkbookListener l) { listeners.remove(l); }

  public int getSheetCount() { return book.getSheetCount(); }

  public SheetEditor getSheet(int index) { return book.getSheet(index).getEditor(); }

  public int getActiveIndex() { return book.getActiveIndex(); }

  /** The index of the sheet of that name, or -1. */
  public int findSheetIndex(String name) { return book.poi().getSheetIndex(name); }

  public void setActiveSheet(int index) { setActiveIndex(index); }

  public int indexOfSheet(String name) { return findSheetIndex(name); }

  public int getActiveSheetIndex() { return getActiveIndex(); }

  public SheetEditor getActiveSheet() { return book.getActiveSheet().getEditor(); }

  public void setActiveIndex(int index) {
    if (index == book.getActiveIndex()) return;
    book.selectSheet(index);
    fireActiveChanged();
  }

  /** The sheet after index, going round to the first after the last. */
  public int getNextIndex(int index, boolean visibleOnly) {
    int n = getSheetCount();
    for (int k = 1; k <= n; k++) {
      int i = (index + k) % n;
      if (!visibleOnly || !getSheet(i).isHidden()) return i;
    }
    return index;
  }

  /** Appends an empty sheet. */
  public void addSheet() {
    book.addSheet();
    fireSheetsChanged();
  }

  /** Deletes the active sheet; unless hidden sheets are being shown, a visible one becomes active. */
  public void deleteSheet(boolean forceUnhide) {
    book.getTransaction().start();
    book.deleteSheet(book.getActiveIndex());
    book.getTransaction().commit();
    if (!forceUnhide && getActiveSheet().isHidden()) SheetUtil.ensureVisible(this, getActiveIndex());
    fireSheetsChanged();
    fireActiveChanged();
  }

  public void moveSheet(int from, int to) {
    book.getTransaction().start();
    book.moveSheet(from, to);
    book.getTransaction().commit();
    for (WorkbookListener l : new ArrayList<WorkbookListener>(listeners)) l.onSheetMoved();
    fireActiveChanged();
  }

  public Styles getStyles() { return styles; }

  public Protection getProtection() { return protection; }

  public SheetManager getSheetManager() { return sheetManager; }

  public StatusBar getStatusBar() { return statusBar; }

  /** True while the active sheet is protected, which stops structural edits. */
  public boolean isWorkbookLocked() { return book.isLocked(); }

  public BookTransaction beginTransaction() { return new BookTransaction(book); }

  private void fireSheetsChanged() {
    for (WorkbookListener l : new ArrayList<WorkbookListener>(listeners)) l.onSheetsChanged();
  }

  private void fireActiveChanged() {
    for (WorkbookListener l : new ArrayList<WorkbookListener>(listeners)) l.onActiveSheetChanged();
  }
}
