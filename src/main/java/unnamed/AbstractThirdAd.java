/*
 * Base presenter for third-party ads whose view and refresh are handed to the ad object carried in
 * the bound ThirdAdParams. bindParams must run before createView or refreshAd, because both read
 * the fields it sets.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.infoflow.SpreadView;
import cn.norvavio.moffice.common.infoflow.base.Params;
import cn.norvavio.moffice.common.infoflow.internal.cards.thirdad.ThirdAdParams;

public abstract class AbstractThirdAd extends AdPresenter {
    AdView adCallback;
    ThirdAdParams adParams;

    public AbstractThirdAd(Activity activity) {
        super(activity);
    }

    @Override
    public final void refreshAd() {
        this.adCallback.refresh();
    }

    @Override
    public final View createView(ViewGroup viewGroup) {
        View createView = this.adParams.mAd.createView(viewGroup);
        SpreadView spreadView = (SpreadView) createView.findViewById(R.id.spread);
        // A spread view is optional, so a layout without R.id.spread gets no item-click listener.
        if (spreadView != null) {
            spreadView.setOnItemClickListener(new SpreadView.CardClickListener(this.mContext, this));
        }
        return createView;
    }

    @Override
    public final void bindParams(Params params) {
        super.bindParams(params);
        // This cast throws ClassCastException unless params is a ThirdAdParams. adCallback points
        // at the same ad, so refreshAd reaches it.
        this.adParams = (ThirdAdParams) params;
        this.adCallback = this.adParams.mAd;
    }
}
