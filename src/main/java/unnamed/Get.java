package unnamed;

import org.apache.poi.ss.usermodel.Comment;

/** One comment of a sheet: its text, author and whether it shows all the time. */
public class Get {
  private final Comment comment;

  Get(Comment comment) { this.comment = comment; }

  public boolean isVisible() { return comment.isVisible(); }

  public String getAuthor() { return comment.getAuthor(); }

  public String getText() { return comment.getString() == null ? "" : comment.getString().getString(); }
}
