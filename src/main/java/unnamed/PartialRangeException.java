package unnamed;

/** Thrown when a sort range takes in only part of a merged cell. */
public class PartialRangeException extends RuntimeException {
}
