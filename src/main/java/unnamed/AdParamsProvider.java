/*
 * Supplies infinite-list ad params from a singleton queue of CommonBean ads fetched by
 * AdDataLoader. The first call to obtainAdParams or getAdCount that finds the queue empty triggers
 * one load, which drops app ads whose package is already installed. After that the requested flag
 * is false, so no further load happens. Each obtainAdParams call removes the head bean and wraps
 * it in InfiniteThirdAdParams converted with mActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.infoflow.base.Params;
import cn.norvavio.moffice.common.infoflow.internal.cards.thirdad.InfiniteThirdAdParams;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AdParamsProvider implements AdParamsSource {
    public static AdParamsProvider instance;
    private AdDataLoader adLoader;
    public List<CommonBean> beans;
    public Activity mActivity = null;
    /**
     * This is true until the first load and is never set back to true, so the singleton fetches
     * ads at most once.
     */
    private boolean requested = true;

    public static AdParamsProvider getInstance() {
        AdParamsProvider adParamsProvider;
        // The singleton is created lazily with a fresh loader and an empty list.
        if (instance == null) {
            instance = new AdParamsProvider();
            instance.adLoader = new AdDataLoader();
            instance.requested = true;
            instance.beans = new ArrayList();
        }
        adParamsProvider = instance;
        return adParamsProvider;
    }

    private static boolean isInstalled(Context context, String packageName) {
        boolean installed = false;
        // A null or empty package name counts as not installed, and the package manager is not
        // queried.
        if (!(packageName == null || "".equals(packageName))) {
            try {
                if (context.getPackageManager().getApplicationInfo(packageName, 8192) != null) {
                    installed = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return installed;
    }

    private synchronized void request() {
        try {
            // Asks for 8 ads in the home app and 7 otherwise.
            int count = AppInfo.getAppId() == AppConfig.AppId.appID_home ? 8 : 7;
            this.beans = this.adLoader.loadAds(count);
            // A null result becomes an empty list, so callers can call size() without a null
            // check.
            if (this.beans == null) {
                this.beans = new ArrayList();
            }
            // drop app ads whose package is already installed
            Iterator it = this.beans.iterator();
            while (it.hasNext()) {
                CommonBean bean = (CommonBean) it.next();
                if ("APP".equals(bean.jump) && isInstalled(OfficeApp.getInstance(), bean.pkg)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final Params obtainAdParams(String str, Params params) {
        // Example: the first call on an empty list loads, say, 8 beans and returns the first. The
        // ninth call finds the list empty with requested false and returns null.
        if (this.beans.size() == 0 && this.requested) {
            request();
            this.requested = false;
        }
        CommonBean bean;
        if (this.beans.size() == 0) {
            bean = null;
        } else {
            // Beans are consumed from the head, so each ad is handed out once.
            bean = this.beans.remove(0);
        }
        if (bean == null) {
            return null;
        }
        InfiniteThirdAdParams infiniteThirdAdParams = new InfiniteThirdAdParams(bean, params);
        infiniteThirdAdParams.convertBeanToParam(this.mActivity);
        return infiniteThirdAdParams;
    }

    @Override
    public final int getAdCount() {
        // This is the same one-time load as in obtainAdParams, so asking for the count can use up
        // the single fetch.
        if (this.beans.size() == 0 && this.requested) {
            request();
            this.requested = false;
        }
        return this.beans.size();
    }

    @Override
    public final void setSource(String str) {
    }
}
