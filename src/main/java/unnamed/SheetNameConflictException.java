package unnamed;

/** Another sheet of the workbook already has the name (compared ignoring case, as Excel does). */
public class SheetNameConflictException extends Exception {
  public SheetNameConflictException(String name) { super(name); }
}
