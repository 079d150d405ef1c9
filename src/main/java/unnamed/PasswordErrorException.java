// GEN
package unnamed;

public class PasswordErrorException extends RuntimeException {
}
