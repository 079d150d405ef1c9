// GEN
package unnamed;

public class PasswordSetting {
  public String getPassword;
  public static unnamed.PasswordSetting getInstance() { return null; }
  public Object getPassword() { return null; }
  public static class Callback {
    public void onPasswordSet(String a0) { }
  }
}
