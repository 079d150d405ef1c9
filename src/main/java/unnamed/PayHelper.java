package unnamed;

/** Callbacks of the pay dialog. */
public class PayHelper {
    /** Told when the store has answered; the caller checks the purchase again. */
    public interface Callback {
        default void onPaid() {}

        default void onPayFinished() {}
    }

    public interface PayCallback extends Callback {}
}
