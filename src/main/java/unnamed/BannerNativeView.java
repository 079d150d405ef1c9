/*
 * Fills the home banner layout from a BannerInfo. bindViews finds the image and button in rootView
 * and routes button clicks to the listener's onAdClicked. refresh loads the background picture
 * into the image and shows the button only when there is button text.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.norvavio.moffice.R;

/** The home banner ad: a picture, and a button when the ad has button text. */
public final class BannerNativeView extends NativeAdViewBase {
    private final BannerInfo info;
    private ImageView image;
    private Button button;

    public BannerNativeView(Context context, BannerInfo info, AdViewListener listener) {
        super(context, listener);
        this.info = info;
    }

    @Override
    int getLayoutId() {
        return R.layout.public_home_banner_ad;
    }

    @Override
    void bindViews() {
        image = (ImageView) rootView.findViewById(R.id.image);
        button = (Button) rootView.findViewById(R.id.turn_to_activity);
        // Only the button reports a click; taps on the picture are not routed here.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(rootView);
            }
        });
    }

    @Override
    public void refresh() {
        // Without rootView there are no views to fill, so refresh returns at once.
        if (rootView == null) {
            return;
        }
        ImageRequest request = ImageLoader.with(mContext).load(info.getBackground());
        // clip is set on the request before into, which starts the load into the image.
        request.clip = true;
        request.into(image);
        String text = info.getButtonText();
        // TextUtils.isEmpty is true for both null and "", and GONE lets the button take no space.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setText(text);
    }
}
