package unnamed;

/** A length in a unit the engine does not know. */
public class UnitException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnitException(String message) {
		super(message);
	}
}
