package unnamed;

import android.view.View;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/**
 * A comment action, named by the id of the view that asks for it and carrying its tag:
 * -988 add a comment to the range's first cell, -989 edit the comment there, -987 set the author
 * {name, show author}, -986 / -985 hide / show the comment at {row, column}, -984 / -982 show /
 * hide author names.
 */
public class CommentCommand {
  static String author = "";
  static boolean showAuthor;
  private final int id;
  private final Object tag;

  public CommentCommand(View v) {
    id = v.getId();
    tag = v.getTag();
  }

  public static boolean isAuthorShown() { return showAuthor; }

  public void run(Worksheet ws) {
    if (ws == null) return;
    switch (id) {
      case -987: {
        Object[] t = (Object[]) tag;
        author = (String) t[0];
        showAuthor = (Boolean) t[1];
        break;
      }
      case -988: {
        CellRange r = (CellRange) tag;
        comment(ws, r.startRow, r.startColumn, true);
        ws.setModified(true);
        edit(ws, r.startRow, r.startColumn);
        break;
      }
      case -986:
      case -985: {
        int[] t = (int[]) tag;
        Comment c = comment(ws, t[0], t[1], false);
        if (c != null) { c.setVisible(id == -985); ws.setModified(true); }
        break;
      }
      case -984: showAuthor = true; break;
      case -982: showAuthor = false; break;
      default: {
        CellRange r = tag instanceof CellRange ? (CellRange) tag : ws.getActiveCell();
        edit(ws, r.startRow, r.startColumn);
      }
    }
  }

  /** The comment of the cell, made (signed with the settings' user name) when create is true. */
  static Comment comment(Worksheet ws, int row, int col, boolean create) {
    Cell cell = create ? ws.cellForWrite(row, col) : ws.cell(row, col);
    if (cell == null) return null;
    Comment c = cell.getCellComment();
    if (c != null || !create) return c;
    Drawing<?> d = ws.sheet.createDrawingPatriarch();
    CreationHelper ch = ws.getBook().poi().getCreationHelper();
    ClientAnchor a = ch.createClientAnchor();
    a.setCol1(col + 1); a.setCol2(col + 4); a.setRow1(row); a.setRow2(row + 3);
    c = d.createCellComment(a);
    c.setAuthor(ResourceLookupFactory.getUserName()); // the settings' user name, which -987 also passes
    c.setString(ch.createRichTextString(""));
    cell.setCellComment(c);
    return c;
  }

  /** Opens the note editor on the cell's comment. */
  static void edit(Worksheet ws, int row, int col) {
    Comment c = comment(ws, row, col, false);
    if (c == null) return;
    if (SpreadsheetLayoutManager.noteEditText != null) SpreadsheetLayoutManager.noteEditText.editComment(ws, row, col, c.getString() == null ? "" : c.getString().getString());
  }

  /** Writes the note editor's text into the comment. */
  static void setText(Worksheet ws, int row, int col, String text) {
    Comment c = comment(ws, row, col, true);
    c.setString(ws.getBook().poi().getCreationHelper().createRichTextString(text));
    ws.setModified(true);
  }
}
