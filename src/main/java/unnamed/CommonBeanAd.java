/*
 * Adapts an ad bean to the banner ad interface: the click URL, tracking URLs and source name come
 * from the bean, while the image is taken from BackgroundAdLoader's cached file rather than from
 * this bean.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import cn.norvavio.moffice.main.ad.BannerAd;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class CommonBeanAd implements BannerAd {

    CommonBean mBean;
    Context mContext;

    public CommonBeanAd(Context context, CommonBean bean){
        this.mContext = context;
        this.mBean = bean;
    }

    @Override
    public final String getType() {
        return "browser";
    }

    @Override
    public final Bitmap getBitmap() {
        // Decodes whichever bean is cached at call time, which need not be mBean; null when none
        // is cached.
        return BackgroundAdLoader.getInstance().getBitmap();
    }

    @Override
    public final String getClickUrl() {
        return mBean.click_url;
    }

    @Override
    public final void trackClick() {
        TrackingUtil.send(mBean.click_tracking_url);
    }

    @Override
    public final void trackImpression() {
        // After the impression URL is sent, AdSdk is notified as well.
        TrackingUtil.send(mBean.impr_tracking_url);
        AdSdk.onImpression();
    }

    @Override
    public final String getName() {
        return mBean.adfrom;
    }


}
