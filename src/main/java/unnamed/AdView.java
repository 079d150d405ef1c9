/*
 * An ad that builds its view, redraws, and takes click and shown events.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface AdView extends AdViewListener {
    public View createView(ViewGroup parent);

    public void refresh();
}
