package unnamed;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final SplashPanel panel;

    CloseClickListener(SplashPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        StatsHub.getInstance().getEvent().reportClose();
        panel.closeAction.run();
    }
}
