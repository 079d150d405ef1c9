package unnamed;

import android.widget.ImageView;

/** Shows a picture from the network in an image view, with a placeholder until it came. */
public final class IconLoader {
    private IconLoader() {
    }

    public static void load(ImageView view, String url, int placeholder) {
        view.setImageResource(placeholder);
        ImageLoader.with(view.getContext()).load(url).into(view);
    }
}
