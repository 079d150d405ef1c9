/*
 * Holds the open workbooks and registers each one with the app's book list, closing them all
 * together.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The workbooks a controller has open (index 0 is its document). */
public class WorkbookEngine {
  private final List<Workbook> books = new ArrayList<Workbook>();

  public Workbook getWorkbook(int index) { return books.get(index); }

  public int getCount() { return books.size(); }

  void add(Workbook book) {
    books.add(book);
    ExcelApp.getInstance().getBooks().open(book);
  }

  public void close() {
    for (Workbook b : books) {
      ExcelApp.getInstance().getBooks().close(b);
      // A failing close is ignored so the remaining books still close; the list empties
      // afterwards.
      try { b.poi().close(); } catch (java.io.IOException ignored) { }
    }
    books.clear();
    SpreadsheetApp.getInstance().getCollections().clear();
  }
}
