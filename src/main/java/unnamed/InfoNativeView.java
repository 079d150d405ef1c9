/*
 * Shows a small info card from an InfoInfo: getLayoutId names the card's layout, bindViews finds
 * its three views in rootView, and refresh fills them from info.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/** The small home ad: icon, title and description. */
public final class InfoNativeView extends NativeAdViewBase {
    private final InfoInfo info;
    private ImageView icon;
    private TextView title;
    private TextView desc;

    public InfoNativeView(Context context, InfoInfo info, AdViewListener listener) {
        super(context, listener);
        this.info = info;
    }

    @Override
    int getLayoutId() {
        return R.layout.public_home_info_ad;
    }

    @Override
    void bindViews() {
        icon = (ImageView) rootView.findViewById(R.id.icon);
        title = (TextView) rootView.findViewById(R.id.title);
        desc = (TextView) rootView.findViewById(R.id.content);
    }

    @Override
    public void refresh() {
        // Until rootView exists there is nothing to fill, so refresh returns; once it exists,
        // refresh relies on bindViews having set the three views.
        if (rootView == null) {
            return;
        }
        title.setText(info.getTitle());
        desc.setText(info.getDesc());
        // The icon is a string that ImageLoader loads into the icon view.
        ImageLoader.with(mContext).load(info.getIcon()).into(icon);
    }
}
