// GEN
package cn.norvavio.moffice.common.beans;

public class ActivityController {
  public static interface Callback {
  }
  public static interface OrientationListener {
  }
  public static interface StateListener {
  }
}
