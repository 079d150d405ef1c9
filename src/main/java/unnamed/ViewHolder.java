package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/** The icon and title of a share list row. */
public class ViewHolder {
    public final ImageView iconView;
    public final TextView titleView;

    public ViewHolder(ImageView iconView, TextView titleView) {
        this.iconView = iconView;
        this.titleView = titleView;
    }
}
