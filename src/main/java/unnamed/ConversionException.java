package unnamed;

/** A length could not be converted between two units. */
public class ConversionException extends Exception {
	public ConversionException(String message) {
		super(message);
	}
}
