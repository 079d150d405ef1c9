// GEN
package unnamed;

public class ArrayRangeException extends RuntimeException {
}
