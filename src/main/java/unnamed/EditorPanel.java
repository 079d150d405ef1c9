/*
 * Contract for a panel that supplies an Android View, lifecycle callbacks and a ready flag.
 */
package unnamed;

import android.view.View;

public interface EditorPanel {
    View getView();

    void onShow();

    void onHide();

    void onDetach();

    boolean isReady();

    void setReady(boolean ready);
}
