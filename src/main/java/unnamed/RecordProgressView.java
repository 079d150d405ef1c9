/*
 * A horizontal progress bar for a record row's upload, whose color can be set by tint.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/** Upload progress bar of a record row. */
public final class RecordProgressView extends ProgressBar {
    public RecordProgressView(Context context) {
        // The horizontal style attribute makes the bar show a fill level rather than a spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public void setForegroundColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
