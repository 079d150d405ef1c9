package unnamed;

/** A range whose bounds are negative or reversed. */
public class InvalidRangeException extends IllegalArgumentException {
    public InvalidRangeException(String message) {
        super(message);
    }
}
