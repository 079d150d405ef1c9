/*
 * Interface for showing, hiding, toggling, scaling, enabling and updating a toolbar. A
 * VisibilityListener, set through setListener, receives a boolean visibility flag.
 */
package unnamed;

public interface ToolbarController {
    void setListener(VisibilityListener listener);

    void updateState(boolean animated, boolean visible, int state, boolean force);

    void showToolbar();

    void hideToolbar();

    void toggleToolbar();

    void setScale(float scale);

    void setVisible(boolean animated);

    void setEnabled(boolean animated);

    public static interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
