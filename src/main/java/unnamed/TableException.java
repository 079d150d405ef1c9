/*
 * Unchecked exception for malformed tables, such as a missing cell end.
 */
package unnamed;

public final class TableException extends RuntimeException {
    private static final long serialVersionUID = 2846647106754055511L;

    public TableException(String message) {
        super(message);
    }
}
