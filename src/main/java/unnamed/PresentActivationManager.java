package unnamed;

import android.content.Context;

/** A gift (present) activation; it counts only when recorded by an activation, which this build never does. */
public final class PresentActivationManager {
    private final Context context;

    public PresentActivationManager(Context context) {
        this.context = context;
    }

    public boolean isPresentActivated() {
        return context.getSharedPreferences("pay", Context.MODE_PRIVATE).getBoolean("present_activated", false);
    }
}
