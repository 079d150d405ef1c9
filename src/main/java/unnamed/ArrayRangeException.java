package unnamed;

/** A range change would split an array formula's range. */
public class ArrayRangeException extends RuntimeException {
}
