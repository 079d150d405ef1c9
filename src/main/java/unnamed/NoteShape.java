package unnamed;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Comment;

/** A cell's comment as the grid shows it: its cell, whether it is always shown, its text. */
public class NoteShape extends Shape {
  private final Comment comment;

  NoteShape(Comment comment) { this.comment = comment; }

  public int getRow() { return comment.getRow(); }

  public int getColumn() { return comment.getColumn(); }

  public boolean isVisible() { return comment.isVisible(); }

  /** Comments are one to a cell: the cell is the id. */
  public int getId() { return getRow() * SpreadsheetVersion.EXCEL2007.getMaxColumns() + getColumn(); }

  public String getText() { return comment.getString() == null ? "" : comment.getString().getString(); }

  public String getAuthor() { return comment.getAuthor(); }
}
