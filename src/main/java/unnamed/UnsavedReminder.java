/*
 * Shows a save-reminder banner when the auto-save monitor calls onRemind, then logs the event and
 * records the reminder time. Clicking the banner's content view runs the save command, and its
 * close button dismisses the banner and notifies the document info. The PopupBanner is created
 * once per BannerController and reused on later reminders, with its listeners and layout set again
 * each time.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.PopupBanner;

public final class UnsavedReminder implements AutoSaveMonitor.Listener {
    @Override
    public final void onRemind() {
        BannerController bannerController = WriterGlobal.getViewManager().getBannerController();
        View.OnClickListener saveListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CommandRunner.run(-2);
            }
        };
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BannerController controller;
                WriterViewManager viewManager = WriterGlobal.getViewManager();
                // Looks up the view manager and banner controller again at click time and does
                // nothing if either is null.
                if (viewManager != null && (controller = viewManager.getBannerController()) != null) {
                    controller.dismissBanner();
                    DocInfo docInfo = WriterGlobal.getDocInfo();
                    if (docInfo != null) {
                        docInfo.onRemindDismissed();
                    }
                }
            }
        };
        String tipText = WriterGlobal.getResources().getString(R.string.public_long_time_not_save_tip);
        String saveText = WriterGlobal.getResources().getString(R.string.public_save);
        // When banners are disabled nothing is shown, but the event is still tracked and
        // lastRemindTime is still updated.
        if (!bannerController.bannerDisabled) {
            if (bannerController.saveBanner == null) {
                bannerController.saveBanner = new PopupBanner(bannerController.writer);
            }
            bannerController.saveBanner.setCloseOnClickListener(closeListener);
            bannerController.saveBanner.setFocusable(false);
            bannerController.saveBanner.setAutoDismiss(false);
            // WRAP_CONTENT, so the banner is only as wide as its content.
            bannerController.saveBanner.getContentView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            bannerController.saveBanner.getContentView().setOnClickListener(saveListener);
            bannerController.showBanner(bannerController.saveBanner, tipText, saveText, null);
        }
        WriterGlobal.trackEvent("public_remind_save");
        WriterGlobal.getSaveState().lastRemindTime = System.currentTimeMillis();
    }
}
