package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** Local on/off switches of server-driven features: setting "feature_KEY", on unless turned off. */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    public static boolean isEnabled(String key) {
        return OfficeApp.getInstance().getPrefs().getBoolean("feature_" + key, true);
    }
}
