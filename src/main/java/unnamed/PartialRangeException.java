// GEN
package unnamed;

public class PartialRangeException extends RuntimeException {
}
