package unnamed;

/** The file is not a workbook the spreadsheet can read. */
public class UnsupportedFileException extends RuntimeException {
  public UnsupportedFileException(String message) { super(message); }
}
