// GEN
package unnamed;

public class MergedCellException extends RuntimeException {
}
