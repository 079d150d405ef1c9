package unnamed;

import android.os.Handler;
import android.os.Looper;

import cn.norvavio.moffice.OfficeApp;

public final class CommentPopupHolder implements PopupHolder {
    public CommentPopup popup;

    public CommentPopupHolder() {
    }

    @Override
    public final void recycle() {
        this.popup = null;
    }

    @Override
    public final Object getSelf() {
        return this;
    }

    /**
     * Dismisses the popup 100 ms later on the calling thread's looper, only if it is still set and
     * showing. The statistics event is sent at once, when a popup is held, and tells phone from pad.
     */
    public final void dismiss() {
        (new Handler(Looper.myLooper())).postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (CommentPopupHolder.this.popup != null && CommentPopupHolder.this.popup.isShowing()) {
                    CommentPopupHolder.this.popup.dismiss();
                }
            }
        }, 100L);
        if (this.popup == null) {
            return;
        }
        if (DisplayUtil.isPhone()) {
            OfficeApp.getInstance().getStatistics().trackEvent(this.popup.mContext, "pdf_comment_hide_phone");
        } else {
            OfficeApp.getInstance().getStatistics().trackEvent(this.popup.mContext, "pdf_comment_hide_pad");
        }
    }

    /**
     * Returns false when no popup is held.
     */
    public final boolean isShowing() {
        return this.popup != null ? this.popup.isShowing() : false;
    }
}
