package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.common.infoflow.base.Params;

/**
 * An ad card of the info flow: bound to its params, it makes and refreshes its view. AdType names what kind of ad
 * it shows (the names are the analytics event categories).
 */
public abstract class AdPresenter {
    public enum AdType {
        browserad,
        downloadad
    }

    protected final Activity mContext;
    protected Params params;

    protected AdPresenter(Activity activity) {
        mContext = activity;
    }

    public abstract AdType getAdType();

    public abstract void refreshAd();

    public abstract View createView(ViewGroup parent);

    public void bindParams(Params params) {
        this.params = params;
    }
}
