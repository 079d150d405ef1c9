package unnamed;

/**
 * Given to the center-view provider so it can close the popup.
 */
final class DismissPopupTask implements Runnable {
    final ActionPopupWindow val$popup;

    DismissPopupTask(ActionPopupWindow actionPopupWindow) {
        this.val$popup = actionPopupWindow;
    }

    public final void run() {
        this.val$popup.dismiss();
    }
}
