package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The SheetCollection of each open workbook; index 0 is the document on screen. */
public class SheetCollections {
  private final List<SheetCollection> list = new ArrayList<SheetCollection>();

  public SheetCollection getCollection(int index) { return index < list.size() ? list.get(index) : null; }

  public SheetCollection of(Workbook book) {
    for (SheetCollection c : list) if (c.getWorkbook() == book) return c;
    SheetCollection c = new SheetCollection(book);
    list.clear();
    list.add(c);
    return c;
  }

  public void clear() { list.clear(); }
}
