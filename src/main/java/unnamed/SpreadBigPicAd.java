/*
 * Full-width big-picture ad for CommonBean data. createView inflates and sizes the layout once,
 * then each call refreshes the content and re-attaches the pre-draw listener. refreshAd loads the
 * first bean image, wires the spread view to default clicks, and makes the whole card open the
 * click URL. adData must be a CommonBeanAdData, because both the image and the URL are read
 * through that cast.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.infoflow.SpreadView;

public final class SpreadBigPicAd extends AdView2 {
    private SpreadView spreadView;

    public SpreadBigPicAd(AdView adView, Activity context, AdData adData) {
        super(adView, context, adData);
    }

    @Override
    public final void refreshAd() {
        super.refreshAd();
        String[] strArr = ((CommonBeanAdData) this.adData).mBean.images;
        // A null or empty images array leaves the image view as it was.
        if (strArr != null) {
            if (strArr.length > 0) {
                ImageRequest request = ImageLoader.with(this.mContext).load(strArr[0]);
                request.clip = true;
                request.into(this.imageView);
            }
        }
        // spreadView is set only in createView, so refreshAd must not run before it.
        this.spreadView.setOnItemClickListener(new SpreadView.DefaultClickListener(this.mContext));
        final String str = ((CommonBeanAdData) this.adData).mBean.click_url;
        // Without a click URL no root click listener is set, and any listener from an earlier
        // refresh stays.
        if (!TextUtils.isEmpty(str)) {
            if ("browser".equals("webview")) {
                this.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        GaTracker.logEvent("infinitead", "click", GaTracker.toGaEvent(((CommonBeanAdData) SpreadBigPicAd.this.adData).mBean));
                        AdLinkOpener2.open(SpreadBigPicAd.this.mContext, str);
                    }
                });
            } else {
                this.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Logs an infinitead click built from the bean, then opens the URL
                        // captured at refresh time.
                        GaTracker.logEvent("infinitead", "click", GaTracker.toGaEvent(((CommonBeanAdData) SpreadBigPicAd.this.adData).mBean));
                        AdLinkOpener.open(SpreadBigPicAd.this.mContext, str);
                    }
                });
            }
        }
    }

    @Override
    public final View createView(ViewGroup viewGroup) {
        if (this.rootView == null) {
            // Inflated only on the first call, and later calls reuse the same views.
            this.rootView = mInflater.inflate(R.layout.public_infoflow_ad_inif_bigpic, viewGroup, false);
            this.imageView = (ImageView) this.rootView.findViewById(R.id.image);
            this.mTitle = (TextView) this.rootView.findViewById(R.id.title);
            // The title and content are hidden, so the card shows only the image.
            this.mTitle.setVisibility(View.GONE);
            this.contentView = (TextView) this.rootView.findViewById(R.id.content);
            this.contentView.setVisibility(View.GONE);
            // Measures the card at an exact width of the parent's measured width minus its side
            // padding, with an unconstrained height. For example, 1080 - 24 - 24 gives 1032.
            this.rootView.measure(View.MeasureSpec.makeMeasureSpec((viewGroup.getMeasuredWidth() - viewGroup.getPaddingLeft()) - viewGroup.getPaddingRight(), 1073741824), 0);
            ImageUtil.setAspectRatio(this.imageView, 4.6f);
            this.preDrawListener = new AdView2.AdViewListener();
            this.spreadView = (SpreadView) this.rootView.findViewById(R.id.spread);
        }
        refreshAd();
        // Removing before adding keeps a single registration on the parent's observer when
        // createView runs again. reset then starts the listener afresh for this showing.
        viewGroup.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        viewGroup.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        this.preDrawListener.reset();
        return this.rootView;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.public_infoflow_ad_inif_bigpic;
    }
}
