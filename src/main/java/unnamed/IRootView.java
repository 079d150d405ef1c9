package unnamed;

import android.view.View;

/** The content of a titled screen. */
public interface IRootView {
    View getMainView();

    String getViewTitle();
}
