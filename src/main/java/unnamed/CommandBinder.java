package unnamed;

/**
 * Binds the toolbar's command views to the book; the five views its caller hands it are never assigned, so there
 * is nothing to bind (named in the README).
 */
public class CommandBinder {
  public CommandBinder(Workbook book, Object first, Object second, Object third, Object fourth, Object fifth) {}
}
