package unnamed;

import android.view.View;

/** A screen whose title bar can show a share button. */
public interface ShareBtnHost {
    void setIsNeedShareBtn(boolean isNeed, View.OnClickListener onClickListener);
}
