package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Entry to the spreadsheet engine: makes the controller of a screen and lists the open workbooks. */
public class ExcelApp {
  private static final ExcelApp INSTANCE = new ExcelApp();
  private final Books books = new Books();

  public static WorkbookController createController() { return new WorkbookController(); }

  public static ExcelApp getInstance() { return INSTANCE; }

  public Books getBooks() { return books; }

  /** The open workbooks, the one on screen first. */
  public static class Books {
    private final List<Workbook> list = new ArrayList<Workbook>();

    public Workbook getBook(int index) { return index < list.size() ? list.get(index) : null; }

    public int getCount() { return list.size(); }

    void open(Workbook book) { list.clear(); list.add(book); }

    void close(Workbook book) { list.remove(book); }
  }
}
