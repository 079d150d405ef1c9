// GEN
package unnamed;

public class MergedCellRangeException extends RuntimeException {
}
