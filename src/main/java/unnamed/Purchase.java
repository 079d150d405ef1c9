package unnamed;

/** Callback of the purchase screen. */
public class Purchase {
    public interface Listener {
        void onFinished();
    }
}
