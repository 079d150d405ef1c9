package unnamed;

import android.app.Activity;

/** Shows the pushes that arrive to the screen it belongs to. */
public class PushNotifier {
    final Activity activity;

    public PushNotifier(Activity activity) {
        this.activity = activity;
    }
}
