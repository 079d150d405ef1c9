package cn.norvavio.moffice.main.ad;

import android.graphics.Bitmap;

/** A banner ad as the home shows it: its type, picture, link and tracking calls. */
public interface BannerAd {
    String getType();

    Bitmap getBitmap();

    String getClickUrl();

    void trackClick();

    void trackImpression();

    String getName();
}
