// GEN
package unnamed;

public class PermissionDeniedException extends RuntimeException {
}
