package unnamed;

/** The open password written when the workbook is saved; null saves unencrypted. */
public class Encryption {
  private String password;

  public void setPassword(String password) { this.password = password == null || password.isEmpty() ? null : password; }

  public void setPassword(Object password) { setPassword((String) password); }

  public String getPassword() { return password; }
}
