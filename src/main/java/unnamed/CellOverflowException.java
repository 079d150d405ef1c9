// GEN
package unnamed;

public class CellOverflowException extends RuntimeException {
}
