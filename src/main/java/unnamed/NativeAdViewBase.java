package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * A home ad's view built once from a layout: clicks go to the listener, which also hears once that
 * the view was shown, the first time it is drawn on screen.
 */
abstract class NativeAdViewBase {
    final Context mContext;
    final AdViewListener listener;
    View rootView;
    private boolean shown;

    NativeAdViewBase(Context context, AdViewListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    abstract int getLayoutId();

    /** Looks up the views in rootView. */
    abstract void bindViews();

    /** Puts the ad's current fields into the views. */
    public abstract void refresh();

    public View createView(ViewGroup parent) {
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
            bindViews();
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v);
                }
            });
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!shown && rootView.isShown() && rootView.getGlobalVisibleRect(new Rect())) {
                        shown = true;
                        listener.onAdShown(rootView);
                    }
                    return true;
                }
            });
        }
        refresh();
        return rootView;
    }
}
