/*
 * Test double for IShiQuAd that records its constructor arguments in a static field and fills in a
 * single STNativeAd, which the first borrow returns.
 */
package cn.norvavio.moffice.common.welnefen.shiqu;

import android.app.Activity;

import com.welnefen.ads.STNativeAd;

import cn.norvavio.moffice.extlibs.shiqu.IShiQuAd;
import unnamed.AppConfig;

/** Test plug-in under the name WelneFenAdLoader loads: lends one native ad, then none. */
public class STADShiQu implements IShiQuAd {
    /**
     * Static so a test can read them without holding the instance; created holds channel, appKey
     * and the appId name, in that order.
     */
    public static String[] created;
    public static STNativeAd lent;
    private STNativeAd ad = new STNativeAd();

    public STADShiQu(Activity activity, String channel, String appKey, AppConfig.AppId appId) {
        created = new String[] {channel, appKey, appId.name()};
        ad.getData().title = "Ad title";
        ad.getData().desc = "Ad text";
    }

    @Override
    public Object borrowInfoflowAd(Activity activity) {
        lent = ad;
        // Clearing the field makes every later borrow return null.
        ad = null;
        return lent;
    }
}
