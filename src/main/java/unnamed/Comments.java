package unnamed;

import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Cell;

import java.util.ArrayList;
import java.util.List;

/** The comments of a sheet, in row-major order and numbered from 1 (SpreadsheetActions takes 0 for none); indexAt gives -1 for a cell without one. */
public class Comments {
  private final List<Comment> list = new ArrayList<Comment>();

  Comments(Worksheet sheet) {
    for (Row r : sheet.sheet) for (Cell c : r) if (c.getCellComment() != null) list.add(c.getCellComment());
  }

  public int indexAt(int row, int column) {
    for (int i = 0; i < list.size(); i++)
      if (list.get(i).getRow() == row && list.get(i).getColumn() == column) return i + 1;
    return -1;
  }

  public Get get(int index) { return new Get(list.get(index - 1)); }

  public int size() { return list.size(); }
}
