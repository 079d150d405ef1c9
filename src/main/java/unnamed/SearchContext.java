// GEN
package unnamed;

public class SearchContext {
  public unnamed.Finder getFinder() { return null; }
}
