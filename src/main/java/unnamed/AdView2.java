package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/**
 * An info-flow ad card: title, picture and text from its AdData. Clicks go to the holder; the
 * holder hears once that the card was shown, the first time it is drawn on screen.
 */
public class AdView2 {
    protected final AdView adView;
    protected final Activity mContext;
    protected final AdData adData;
    protected final LayoutInflater mInflater;
    protected View rootView;
    protected ImageView imageView;
    protected TextView mTitle;
    protected TextView contentView;
    protected AdViewListener preDrawListener;

    public AdView2(AdView adView, Activity context, AdData adData) {
        this.adView = adView;
        this.mContext = context;
        this.adData = adData;
        this.mInflater = LayoutInflater.from(context);
    }

    public View createView(ViewGroup viewGroup) {
        if (rootView == null) {
            rootView = mInflater.inflate(getLayoutId(), viewGroup, false);
            imageView = (ImageView) rootView.findViewById(R.id.image);
            mTitle = (TextView) rootView.findViewById(R.id.title);
            contentView = (TextView) rootView.findViewById(R.id.content);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adView.onAdClicked(v);
                }
            });
            preDrawListener = new AdViewListener();
        }
        refreshAd();
        viewGroup.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        viewGroup.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        preDrawListener.reset();
        return rootView;
    }

    /** Puts the ad's current fields into the card. */
    public void refreshAd() {
        mTitle.setText(adData.getTitle());
        contentView.setText(adData.getDesc());
        if (!TextUtils.isEmpty(adData.getBackgroundUrl())) {
            ImageRequest request = ImageLoader.with(mContext).load(adData.getBackgroundUrl());
            request.into(imageView);
        }
    }

    protected int getLayoutId() {
        return R.layout.public_infoflow_ad_bigpic;
    }

    public String getAdTypeName() {
        return AdPresenter.AdType.browserad.name();
    }

    /** Tells the holder the card was shown, once after each reset, when part of it is on screen. */
    public class AdViewListener implements ViewTreeObserver.OnPreDrawListener {
        private boolean shown;

        public void reset() {
            shown = false;
        }

        @Override
        public boolean onPreDraw() {
            if (!shown && rootView != null && rootView.isShown() && rootView.getGlobalVisibleRect(new Rect())) {
                shown = true;
                adView.onAdShown(rootView);
            }
            return true;
        }
    }
}
