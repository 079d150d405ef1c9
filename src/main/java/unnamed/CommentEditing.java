package unnamed;

/** Entry for the note editor to store a comment's text. */
public final class CommentEditing {
  private CommentEditing() { }

  public static void setText(Worksheet ws, int row, int column, String text) { CommentCommand.setText(ws, row, column, text); }
}
