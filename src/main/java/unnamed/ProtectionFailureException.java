/*
 * Specialised ProtectionException whose four constructors pass message and cause straight to the
 * parent.
 */
package unnamed;

public final class ProtectionFailureException extends ProtectionException {

	public ProtectionFailureException() {
	}

	public ProtectionFailureException(String message) {
		super(message);
	}

	public ProtectionFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProtectionFailureException(Throwable cause) {
		super(cause);
	}
}
