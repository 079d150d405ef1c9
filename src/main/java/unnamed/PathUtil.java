// GEN
package unnamed;

public class PathUtil {
  public static String getBaseName(String a0) { return null; }
  public static String getExtension(String a0) { return null; }
  public static String getFileKey(String a0) { return null; }
  public static String getFileName(String a0) { return null; }
}
