package unnamed;

import android.app.Activity;

import cn.norvavio.moffice.OfficeApp;

/** What every start step does on entering, and before it takes the screen (the orientation stays as it is). */
public final class StepPolicy {
    private StepPolicy() {
    }

    public static void enter(boolean fromHome) {
        OfficeApp.getInstance().getStatsSender().onEvent(fromHome ? "public_startpage_home" : "public_startpage_launch");
    }

    public static void prepare(Activity activity) {
        OrientationUtil.setOrientationFromConfig(activity);
    }
}
