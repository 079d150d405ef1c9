package unnamed;

public final class CallbackUtil {
    private CallbackUtil() {
    }

    /** One result, delivered once. */
    public interface Callback<T> {
        void onResult(T result);
    }
}
