package unnamed;

/** Which I/O failures must not be swallowed by the code that reads files. */
public final class ErrorUtil {
    private ErrorUtil() {
    }

    /** An interrupted transfer, or a failure caused by a VM error (out of memory, ...), is fatal. */
    public static boolean isFatal(java.io.IOException e) {
        if (e instanceof java.io.InterruptedIOException) {
            return true;
        }
        for (Throwable t = e.getCause(); t != null; t = t.getCause()) {
            if (t instanceof Error) {
                return true;
            }
        }
        return false;
    }
}
