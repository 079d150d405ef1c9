/*
 * Shows one banner ad: the body set through setBannerBigTipsBody supplies the title and the
 * picture URL, and refresh() puts them on screen, loading the picture through ImageLoader into the
 * full-size, center-cropped image view. buildPage tags the view with its pager position.
 */
package cn.norvavio.moffice.main.push.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.PushAdItem;

/** One page of the home banner: the ad's picture with its title over it. */
public class BannerView extends FrameLayout {
    private PushAdItem body;
    private final ImageView image;
    private final TextView title;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        // The title sits at the bottom-left corner and is drawn over the picture because it is
        // added after it.
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
    }

    public void setBannerBigTipsBody(PushAdItem body) {
        this.body = body;
    }

    /** Shows the body's current title and picture. */
    public void refresh() {
        // Without a body, refresh leaves the view as it is.
        if (body == null) {
            return;
        }
        title.setText(body.getTitle());
        ImageRequest request = ImageLoader.with(getContext()).load(body.getIconUrl());
        request.clip = true;
        request.into(image);
    }

    /** This view as page POSITION of the pager. */
    public BannerView buildPage(int position) {
        // Returns this same view, not a copy, tagged with its position.
        setTag(position);
        return this;
    }

    public String getTitleText() {
        // Empty until refresh has set a title.
        return title.getText().toString();
    }
}
