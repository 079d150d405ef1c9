package unnamed;

import android.content.Context;

/** Whether in-app payment is offered in this build: the setting "pay_enabled" (on by default). */
public final class PayConfig {
    private final Context context;

    public PayConfig(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return context.getSharedPreferences(cn.norvavio.moffice.OfficeApp.PREFS, Context.MODE_PRIVATE).getBoolean("pay_enabled", true);
    }
}
