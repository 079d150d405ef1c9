// GEN
package unnamed;

public class RangeOverlapException extends RuntimeException {
}
