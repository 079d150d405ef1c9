package unnamed;

/** The data table of a sheet, as far as the filter UI reaches it. */
public class Table {
  private final Worksheet ws;

  Table(Worksheet ws) { this.ws = ws; }

  public AutoFilter getAutoFilter() { return AutoFilter.of(ws); }
}
