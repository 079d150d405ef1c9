// GEN
package unnamed;

public class CommentCommand {
  public CommentCommand(android.view.View a0) {}
  public CommentCommand() {}
}
