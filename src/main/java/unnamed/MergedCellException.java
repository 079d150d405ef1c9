package unnamed;

/** Thrown when an edit would cut through merged cells or needs the range's merged cells gone (sort over merged cells). */
public class MergedCellException extends RuntimeException {
}
