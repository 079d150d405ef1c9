package unnamed;

/** Thrown when a filter range cuts through merged cells. */
public class MergedCellRangeException extends RuntimeException {
}
