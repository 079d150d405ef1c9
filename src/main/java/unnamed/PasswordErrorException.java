package unnamed;

/** The file is encrypted and no password, or a wrong one, was given. */
public class PasswordErrorException extends RuntimeException {
  public final boolean passwordGiven;

  public PasswordErrorException(boolean passwordGiven) {
    super(passwordGiven ? "wrong password" : "password required");
    this.passwordGiven = passwordGiven;
  }
}
