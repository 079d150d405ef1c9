package unnamed;

/**
 * Runtime exception raised by the document protection code.
 */
public class ProtectionException extends RuntimeException {

	/**
	 * Creates an exception with no message and no cause.
	 */
	public ProtectionException() {
	}

	/**
	 * Creates an exception with a detailed message.
	 *
	 * @param message explanation of the failure
	 */
	public ProtectionException(String message) {
		super(message);
	}

	/**
	 * Creates an exception with a detailed message and cause.
	 *
	 * @param message explanation of the failure
	 * @param cause underlying reason
	 */
	public ProtectionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates an exception caused by another throwable.
	 *
	 * @param cause underlying cause
	 */
	public ProtectionException(Throwable cause) {
		super(cause);
	}
}
