package cn.norvavio.moffice;

/** The spreadsheet file types; each prints as its file suffix in capitals. */
public enum DocumentType {
  SPREADSHEET("XLSX"), SPREADSHEET_ALT("XLS");

  private final String suffix;

  DocumentType(String suffix) {
    this.suffix = suffix;
  }

  @Override
  public String toString() {
    return suffix;
  }
}
