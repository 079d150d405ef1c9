package unnamed;

/**
 * Rights-managed documents grant the reader permission to change a protected book; the workbooks
 * opened here carry no such rights, so no change of a protected book is permitted.
 */
public final class PermissionUtil {
  private PermissionUtil() { }

  public static boolean isPermitted() { return false; }
}
