package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The SheetViews of one workbook, in sheet order. */
public class SheetCollection {
  private final Workbook book;
  private final List<SheetView> views = new ArrayList<SheetView>();

  public SheetCollection(Workbook book) { this.book = book; }

  public Workbook getWorkbook() { return book; }

  public int getActiveSheetIndex() { return book.getActiveSheetIndex(); }

  public SheetView getSheet(int index) {
    while (views.size() < book.getSheetCount()) views.add(new SheetView(book.getSheet(views.size()), views.size()));
    SheetView v = views.get(index);
    if (v.worksheet() != book.getSheet(index)) {
      CellCursor was = v.getCellCursor();
      v = new SheetView(book.getSheet(index), index);
      views.set(index, v);
      // the same sheet (by name) of the book undo or redo read anew keeps its top-left cell and zoom
      org.apache.poi.ss.usermodel.Sheet old = was.sheetView.worksheet().sheet;
      if (old.getWorkbook() != book.poi() && old.getWorkbook().getSheetIndex(old) >= 0
          && old.getSheetName().equals(v.worksheet().name())) {
        CellCursor c = v.getCellCursor();
        c.topRow = was.topRow; c.leftColumn = was.leftColumn; c.zoomNum = was.zoomNum; c.zoomDen = was.zoomDen;
      }
    }
    return v;
  }
}
