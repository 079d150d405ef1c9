package unnamed;

import android.os.Bundle;

/** How the outcome of an ActionDispatcher request comes back. */
public final class ActionCallbackHost {
    private ActionCallbackHost() {
    }

    public enum ActionResult {
        DONE, FAILED
    }

    public interface ActionCallback {
        void onActionResult(ActionResult result, Bundle data, ActionRequest request);
    }
}
