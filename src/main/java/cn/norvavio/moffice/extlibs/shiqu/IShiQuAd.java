package cn.norvavio.moffice.extlibs.shiqu;

import android.app.Activity;

/** An info-flow ad source plug-in (Tencent GDT or the ST SDK), created by reflection. */
public interface IShiQuAd {
    /** The next native ad the source has ready, or null. */
    Object borrowInfoflowAd(Activity activity);
}
