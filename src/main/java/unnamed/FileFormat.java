package unnamed;

/** The file format a formula is parsed for; its grammar limits (columns, rows) follow it. */
public enum FileFormat {
  EXCEL97
}
