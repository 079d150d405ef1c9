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
    if (v.worksheet() != book.getSheet(index)) { v = new SheetView(book.getSheet(index), index); views.set(index, v); }
    return v;
  }
}
