package unnamed;

import android.view.View;

/** Hears a click on a play-bar button. */
public interface PlayButtonClickListener extends View.OnClickListener {
}
