/*
 * Loads infoflow ads from an ad library created by reflection and wraps each borrowed ad in a
 * WelneFenAdHolder. The library object is built lazily on the first getInfoflowAd call. It comes
 * from the external-libs class loader when external libs are enabled and not built in, and from
 * this class's own loader otherwise. A creation failure is reported and leaves the field null, so
 * later calls retry.
 */
package unnamed;

import android.app.Activity;

import cn.norvavio.core.runtime.IClassLoaderManager;
import cn.norvavio.core.runtime.Platform;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.extlibs.shiqu.IShiQuAd;

import com.welnefen.ads.STNativeAd;

public class WelneFenAdLoader {
    IShiQuAd shiQuAd;
    Activity mActivity;

    public WelneFenAdLoader(Activity activity) {
        this.mActivity = activity;
    }

    private IShiQuAd createShiQuAd() {
        IShiQuAd shiQuAdInstance;
        try {
            ClassLoader classLoader;
            if (Platform.isExternalLibsEnabled() && !PlatformState.builtinLibs) {
                classLoader = IClassLoaderManager.getInstance().getExternalLibsClassLoader();
                // The external libs are installed into that loader before the class is loaded from
                // it.
                ExternalLibsInstaller.install(OfficeApp.getInstance(), classLoader);
            } else {
                classLoader = WelneFenAdLoader.class.getClassLoader();
            }
            // The constructor receives the activity, channel id, app key and app id, in that
            // order, matching the Class array.
            shiQuAdInstance = (IShiQuAd) ReflectionUtil.newInstance(classLoader, "cn.norvavio.moffice.common.welnefen.shiqu.STADShiQu", new Class[]{Activity.class, String.class, String.class, AppConfig.AppId.class}, this.mActivity, AppKeyUtil.getChannelId(), AppKeyProvider.getAppKey(), AppInfo.getAppId());
        } catch (Throwable th) {
            ErrorReporter.report();
            shiQuAdInstance = null;
        }
        return shiQuAdInstance;
    }

    /**
     * Synchronized so concurrent callers share one library instance. It returns null when the
     * library cannot be created or lends no ad.
     */
    public final synchronized AdViewHolder getInfoflowAd() {
        AdViewHolder adViewHolder = null;
        if (this.shiQuAd == null) {
            this.shiQuAd = createShiQuAd();
        }
        if (this.shiQuAd != null) {
            STNativeAd sTNativeAd = (STNativeAd) this.shiQuAd.borrowInfoflowAd(this.mActivity);
            if (sTNativeAd != null) {
                // The holder logs its events under the browserad type name.
                adViewHolder = new WelneFenAdHolder(AdPresenter.AdType.browserad.toString(), this.mActivity, sTNativeAd);
            }
        }
        return adViewHolder;
    }
}
