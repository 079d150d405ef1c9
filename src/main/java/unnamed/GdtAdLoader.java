/*
 * Loads infoflow ads from an ad library created by reflection and wraps each borrowed ad in a
 * NativeAdHolder. The library object is built lazily on the first getInfoflowAd call. It comes
 * from the external-libs class loader when external libs are enabled and not built in, and from
 * this class's own loader otherwise. A creation failure is reported and leaves the field null, so
 * the next call tries again.
 */
package unnamed;

import android.app.Activity;

import cn.norvavio.core.runtime.IClassLoaderManager;
import cn.norvavio.core.runtime.Platform;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.extlibs.shiqu.IShiQuAd;

import com.qq.e.ads.nativ.NativeADDataRef;

public class GdtAdLoader {
    IShiQuAd shiQuAd;
    Activity mActivity;

    public GdtAdLoader(Activity activity) {
        this.mActivity = activity;
    }

    private IShiQuAd createShiQuAd() {
        IShiQuAd iShiQuAd;
        try {
            ClassLoader classLoader;
            if (Platform.isExternalLibsEnabled() && !PlatformState.builtinLibs) {
                classLoader = IClassLoaderManager.getInstance().getExternalLibsClassLoader();
                // The external libs are installed into that loader before the class is
                // instantiated from it.
                ExternalLibsInstaller.install(OfficeApp.getInstance(), classLoader);
            } else {
                classLoader = GdtAdLoader.class.getClassLoader();
            }
            iShiQuAd = (IShiQuAd) ReflectionUtil.newInstance(classLoader, "cn.norvavio.moffice.common.guangdiantong.gdt.GDTAd", new Class[]{Activity.class}, this.mActivity);
        } catch (Throwable e) {
            ErrorReporter.report();
            iShiQuAd = null;
        }
        return iShiQuAd;
    }

    /**
     * Synchronized so concurrent callers share one library instance. It returns null when the
     * library cannot be created or has no ad to lend.
     */
    public final synchronized AdViewHolder getInfoflowAd() {
        AdViewHolder nativeAdHolder;
        if (this.shiQuAd == null) {
            this.shiQuAd = createShiQuAd();
        }
        if (this.shiQuAd == null) {
            nativeAdHolder = null;
        } else {
            NativeADDataRef nativeADDataRef = (NativeADDataRef) this.shiQuAd.borrowInfoflowAd(this.mActivity);
            if (nativeADDataRef == null) {
                nativeAdHolder = null;
            } else {
                // The holder logs its events under the browserad type name.
                nativeAdHolder = new NativeAdHolder(AdPresenter.AdType.browserad.toString(), this.mActivity, nativeADDataRef);
            }
        }
        return nativeAdHolder;
    }
}
