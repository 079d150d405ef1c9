/*
 * Host contract giving a Painter, a View and gesture state, plus the GestureListener that
 * AutoSaver implements.
 */
package unnamed;

import android.view.View;

public interface GestureHost {

    public interface GestureListener {
        void onGesture(int type, float arg_x, float arg_y, float arg_angle);
    }

    Painter getPainter();

    void cancelGesture();

    View getView();

    boolean isGesturing();
}
