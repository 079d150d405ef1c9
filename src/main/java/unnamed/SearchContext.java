package unnamed;

/** The search state of one sheet. */
public class SearchContext {
  private final Finder finder;

  public SearchContext(Worksheet sheet) { finder = new Finder(sheet); }

  public Finder getFinder() { return finder; }
}
