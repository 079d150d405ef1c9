package unnamed;

/** An operation would touch more cells than a sheet can hold or the editor allows at once. */
public class CellOverflowException extends RuntimeException {
}
