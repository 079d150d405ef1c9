package unnamed;

/** Thrown when a new range (auto filter, sort) overlaps another one it may not overlap. */
public class RangeOverlapException extends RuntimeException {
}
