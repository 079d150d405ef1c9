/*
 * Opens the user's task list through PayManager; goToMyTasks schedules it on the UI thread.
 */
package unnamed;

import android.app.Activity;

final class MyTasksRunnable implements Runnable {
    final TemplateShopPage page;

    MyTasksRunnable(TemplateShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void run() {
        PayManager.getInstance().openMyTasks((Activity) this.page.mActivity);
    }
}
