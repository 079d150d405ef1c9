/*
 * Adapts a CommonBean into an AdViewHolder. It picks and caches an AdView2 subclass for rendering,
 * opens click URLs, and sends impression and click tracking plus analytics events. The view object
 * is built on the first createView and reused after that, and refresh does nothing until then.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class CommonBeanAdHolder implements AdViewHolder {
    Activity mContext;
    CommonBean mBean;
    boolean isAppAd = false;
    boolean useStyle = false;
    String sourceName;
    AdView2 adView;

    public CommonBeanAdHolder(String sourceName, Activity activity, CommonBean commonBean, boolean useStyle) {
        this.sourceName = sourceName;
        this.mContext = activity;
        this.mBean = commonBean;
        this.useStyle = useStyle;
        // Computed once from the bean's jump field. App ads do not open click_url on click.
        this.isAppAd = "APP".equals(this.mBean.jump);
    }

    @Override
    public final View createView(ViewGroup viewGroup) {
        if (this.adView == null) {
            // Without styles, app ads get the icon download layout and others the plain AdView2.
            // With styles, values 0 to 3 choose a class, and any other value, for example 7, falls
            // back to SpreadBigPicAd like style 0.
            if (!this.useStyle) {
                this.adView = this.isAppAd ? new IconBigPicDownloadAd(this, this.mContext, new CommonBeanAdData(this.mBean)) : new AdView2(this, this.mContext, new CommonBeanAdData(this.mBean));
            } else {
                switch (this.mBean.style) {
                    case 0:
                        this.adView = new SpreadBigPicAd(this, this.mContext, new CommonBeanAdData(this.mBean));
                        break;
                    case 1:
                        this.adView = new ThirdStyleAd(this, this.mContext, new CommonBeanAdData(this.mBean));
                        break;
                    case 2:
                        this.adView = new ThirdStyleTwoAd(this, this.mContext, new CommonBeanAdData(this.mBean));
                        break;
                    case 3:
                        this.adView = new ThirdStyleThreeAd(this, this.mContext, new CommonBeanAdData(this.mBean));
                        break;
                    default:
                        this.adView = new SpreadBigPicAd(this, this.mContext, new CommonBeanAdData(this.mBean));
                        break;
                }
            }
        }
        // Later calls reuse the cached view object and only ask it for a view.
        return this.adView.createView(viewGroup);
    }

    @Override
    public final void onAdClicked(View view) {
        // App ads skip opening click_url, but click tracking is sent for every ad.
        if (!this.isAppAd) {
            AdLinkOpener.open(this.mContext, this.mBean.click_url);
        }
        TrackingUtil.send(this.mBean.click_tracking_url);
    }

    @Override
    public final void onAdShown(View view) {
        // Sends the impression URL and logs a one-time show event, while onShowGa logs through
        // logShow instead.
        TrackingUtil.send(this.mBean.impr_tracking_url);
        GaTracker.logEvent(this.sourceName, "onetime_show", this.mBean.getGaEvent());
    }

    @Override
    public final void onShowGa() {
        GaTracker.logShow(this.sourceName, this.mBean.getGaEvent());
    }

    @Override
    public final void refresh() {
        if (this.adView != null) {
            this.adView.refreshAd();
        }
    }
}
