/*
 * Handles the duobao row of the more popup: it opens the URL stored under the duobao server
 * parameter's url extra, logs a statistics event, then dismisses the popup.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import cn.norvavio.moffice.main.common.ServerParamsUtil;

final class DuobaoClickListener implements View.OnClickListener {
    final Activity activity;
    final ActionPopupWindow popup;

    DuobaoClickListener(Activity activity, ActionPopupWindow actionPopupWindow) {
        this.activity = activity;
        this.popup = actionPopupWindow;
    }

    public final void onClick(View view) {
        AdLinkOpener.open(this.activity, ServerParamsUtil.getExtraValue("duobao", "url"));
        StatisticsUtil.onEvent("public_duobao_from_more_pop");
        this.popup.dismiss();
    }
}
