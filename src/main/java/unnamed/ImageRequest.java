/*
 * Each call to into starts a thread that fetches the picture over HTTP and decodes it with
 * BitmapFactory, then posts the bitmap to the main looper. There it is shown only if the view
 * still carries this request's URL as its tag; on any failure the view is left as it was.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One picture to fetch: downloaded off the main thread, then set on the view on the main thread. */
public final class ImageRequest {
    final Context context;
    final String url;
    /** Crop the picture to fill the view rather than fit it. */
    public boolean clip;

    ImageRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void into(final ImageView view) {
        if (url == null || view == null) {
            return;
        }
        // With the URL as tag, a later request for the same view supersedes this one: when the
        // older bitmap arrives, the changed tag makes it be ignored.
        view.setTag(url);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                if (bitmap == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            // clip is read when the bitmap is posted, not when into was called.
                            view.setScaleType(clip ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "ImageRequest").start();
    }

    private Bitmap fetch() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read timeouts bound how long the thread can wait.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Network and stream errors end as null, as does a stream decodeStream can't decode,
            // and into then posts nothing.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
