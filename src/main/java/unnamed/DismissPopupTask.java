/*
 * Wraps dismissing the given popup as a Runnable, for callers that take only a Runnable.
 */
package unnamed;

final class DismissPopupTask implements Runnable {
    final ActionPopupWindow popup;

    DismissPopupTask(ActionPopupWindow actionPopupWindow) {
        this.popup = actionPopupWindow;
    }

    public final void run() {
        this.popup.dismiss();
    }
}
