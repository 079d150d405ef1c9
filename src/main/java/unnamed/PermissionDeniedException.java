package unnamed;

/** Thrown when a protected sheet refuses the edit. */
public class PermissionDeniedException extends RuntimeException {
}
