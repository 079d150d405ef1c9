/*
 * Contract for a home screen page: its root view, configuration changes, stop and refresh.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

public interface HomePage {
    View getRootView();

    void onConfigurationChanged(Configuration configuration);

    void onStop();

    void refresh();
}
