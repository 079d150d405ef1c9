/*
 * Banner item backed by one CommonBean: it inflates the banner layout once, binds the bean's text
 * and image, wires clicks, and sends the bean's click and impression tracking URLs. Beans whose
 * jump is "APP" hand clicks to an AppDownloadCardAd, which calls back onAdClicked here; other
 * beans open their click URL directly. An impression is sent once, until reset clears the flag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;
import cn.norvavio.moffice.main.push.banner.BannerView;

public final class BannerAd extends BannerItem{

    private Context mContext;
    private CommonBean mBean;
    private BannerView bannerView;

    /**
     * Stops repeat impressions from later createView calls until reset.
     */
    private boolean impressionTracked = false;
    
    public BannerAd(Context context, CommonBean bean) {
        mContext = context;
        mBean = bean;
    }

    @Override
    public String getAdFrom() {
        return mBean.adfrom;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(ViewGroup parent) {
        if (null == bannerView) {
            LayoutInflater layoutInflater = (LayoutInflater) 
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bannerView = (BannerView) layoutInflater.inflate(
                    R.layout.phone_popularize_item_image_layout,
                    parent,
                    false);
        }
        bannerView.setBannerBigTipsBody(new BannerAdInfo(mBean));

        // Runs on every createView, so the click wiring is rebuilt each time the view is
        // requested.
        refresh();

        onAdShown(bannerView);
        
        return bannerView;
    }

    @Override
    public void onAdClicked(View adView) {
        super.onAdClicked(adView);
        if (!"APP".equals(mBean.jump)) {
            AdLinkOpener.open(mContext, mBean.click_url);
        }
        TrackingUtil.send(mBean.click_tracking_url);
    }

    @Override
    public void onAdShown(View view) {
        super.onAdShown(view);
        if (!impressionTracked) {
            TrackingUtil.send(mBean.impr_tracking_url);
            impressionTracked = true;
        }
    }

    @Override
    public String getTitle() {
        return mBean.title;
    }

    @Override
    public void refresh() {
        if(null != bannerView){
            bannerView.refresh();
        }
        
        if ("APP".equals(mBean.jump)) {
            // A new AppDownloadCardAd replaces the view's click listener on each refresh; when it
            // starts a download it calls this banner's onAdClicked, which sends click tracking
            // without opening a link.
            new AppDownloadCardAd(bannerView, mBean, this);
        } else {
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked(v);
                }
            });
        }
    }
    
    @Override
    public void reset() {
        super.reset();
        impressionTracked = false;
    }

}
