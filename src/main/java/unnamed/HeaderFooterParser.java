// GEN
package unnamed;

public class HeaderFooterParser {
  public static boolean parse(String a0, unnamed.HeaderFooterContext a1) { return false; }
}
