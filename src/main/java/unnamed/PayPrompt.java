package unnamed;

/** Callback of the pay prompt. */
public class PayPrompt {
    public interface Callback {
        void onFinish();
    }
}
