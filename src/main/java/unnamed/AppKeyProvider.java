package unnamed;

import cn.norvavio.moffice.OfficeApp;

/**
 * The app keys of outside SDKs: the key the ST ad SDK is created with (the setting "st_app_key", none by default);
 * an instance is the Weibo share helper of a page, holding who hears how a share ended.
 */
public final class AppKeyProvider {
    final android.content.Context context;
    final java.util.List<ShareListener> shareListeners = new java.util.ArrayList<>();
    final java.util.List<ShareDialog.DoneListener> doneListeners = new java.util.ArrayList<>();

    public AppKeyProvider(android.content.Context context) {
        this.context = context;
    }

    public void addShareListener(ShareListener l) {
        shareListeners.add(l);
    }

    public void addDoneListener(ShareDialog.DoneListener l) {
        if (l != null) doneListeners.add(l);
    }

    public static String getAppKey() {
        return OfficeApp.getInstance().getPrefs().getString("st_app_key", "");
    }
}
