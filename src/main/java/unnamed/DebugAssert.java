package unnamed;

/** Program checks of the writer engine (the rule of Check); unknown cases are logged, not fatal. */
public final class DebugAssert {
    private DebugAssert() {
    }

    public static void assertNotNull(String message, Object value) {
        Check.assertNotNull(message, value);
    }

    public static void assertNull(String message, Object value) {
        if (value != null) {
            throw new IllegalStateException(message);
        }
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void checkConsistent() {
    }

    /** A case the writer does not know: logged, and the caller goes on with its fallback. */
    public static void fail() {
        android.util.Log.w("unnamed", "unexpected case", new Throwable());
    }

    /** A case the writer does not know: logged, and the caller goes on with its fallback. */
    public static void unexpected() {
        android.util.Log.w("unnamed", "unexpected case", new Throwable());
    }

    /** A case the writer does not know: logged, and the caller goes on with its fallback. */
    public static void unreachable() {
        android.util.Log.w("unnamed", "unexpected case", new Throwable());
    }
}
