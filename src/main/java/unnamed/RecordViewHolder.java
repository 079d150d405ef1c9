/*
 * Holds one row's views, built once per row view and reused through its tag.
 */
package unnamed;

import android.widget.TextView;

/** Views of one record row. */
public final class RecordViewHolder {
    public TextView nameView;
    public TextView sizeView;
    public TextView extView;
    public TextView comeFromView;
    public RecordProgressView progressView;
}
