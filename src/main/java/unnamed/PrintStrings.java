// GEN
package unnamed;

public class PrintStrings {
  public static String[] fileTypes;
}
