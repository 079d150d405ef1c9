// GEN
package unnamed;

public class FileFormat {
  public static Object EXCEL97;
}
