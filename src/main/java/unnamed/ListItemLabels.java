package unnamed;

import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/** Puts a label (such as "just now") on a file-list row, in its date line. */
public final class ListItemLabels {
    private ListItemLabels() {
    }

    public static void apply(View row, String label) {
        View v = row.findViewById(R.id.fb_file_last_modified_date_text);
        if (label != null && v instanceof TextView) ((TextView) v).setText(label);
    }
}
