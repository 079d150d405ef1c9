package unnamed;

/** Print options of a sheet. */
public class PrintOptions {
  private final Worksheet ws;

  PrintOptions(Worksheet ws) { this.ws = ws; }

  public PageSetup getPageSetup() { return new PageSetup(ws); }
}
