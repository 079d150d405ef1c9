/*
 * Unchecked exception thrown for a missing required property or a write to a frozen set.
 */
package unnamed;

public final class PropertyException extends RuntimeException {
    private static final long serialVersionUID = 4083055995509688600L;

    public PropertyException(String message) {
        super(message);
    }
}
