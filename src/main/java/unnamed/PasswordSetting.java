package unnamed;

/** The open password typed in the workbook password dialog ("" clears it). */
public class PasswordSetting {
  private static final PasswordSetting INSTANCE = new PasswordSetting();
  private String password = "";

  /** Gets the password the dialog ended with. */
  public interface Callback {
    void onPasswordSet(String password);
  }

  public static PasswordSetting getInstance() { return INSTANCE; }

  public String getPassword() { return password; }

  public void setPassword(String password) { this.password = password == null ? "" : password; }
}
