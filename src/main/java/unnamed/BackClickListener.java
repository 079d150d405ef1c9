/*
 * Runs the panel's closeAction, which the step binds to its timeout runnable, when the page's
 * title-bar back button is tapped.
 */
package unnamed;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final SplashPanel panel;

    BackClickListener(SplashPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.closeAction.run();
    }
}
