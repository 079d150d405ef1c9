// GEN
package unnamed;

public class PasswordDialogs {
  public static void createPasswordDialog(android.content.Context a0, unnamed.PasswordSetting.Callback a1) { }
  public static void createRetryDialog(android.content.Context a0, unnamed.PasswordSetting.Callback a1) { }
  public static class Callback {
    public String getFilePath() { return null; }
  }
}
