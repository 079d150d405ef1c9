package cn.norvavio.moffice.main.push.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The home banner's pager: once started it moves to the next page every few seconds, wrapping round. */
public class BannerViewPager extends ViewPager {
    static final long LOOP_MS = 5000;
    private View rootView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerCallback callback;

    /** Drives the loop; release() stops it for good. */
    public final class PagerCallback implements Runnable {
        private boolean released;

        @Override
        public void run() {
            if (released || getAdapter() == null || getAdapter().getCount() < 2) {
                return;
            }
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            handler.postDelayed(this, LOOP_MS);
        }

        public void release() {
            released = true;
            handler.removeCallbacks(this);
        }
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The banner layout this pager sits in. */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setup() {
        callback = new PagerCallback();
    }

    public PagerCallback getPagerCallback() {
        return callback;
    }

    /** Lays the pages out again after they changed. */
    public void refresh() {
        requestLayout();
        if (rootView != null) {
            rootView.invalidate();
        }
    }

    public void startLoop() {
        handler.removeCallbacks(callback);
        handler.postDelayed(callback, LOOP_MS);
    }
}
