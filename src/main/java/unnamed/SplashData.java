package unnamed;

import android.graphics.Bitmap;

/** A pushed splash: its picture (fetched from extra, the picture's address) and the page a tap opens. */
public class SplashData extends PushResult {
    public interface Callback {
        /** The picture is ready. */
        void showIfReady();
    }

    public String clickUrl;
    public String extra;
    public volatile Callback callback;
    volatile Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
