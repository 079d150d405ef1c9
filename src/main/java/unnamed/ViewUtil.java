package unnamed;

import android.content.Context;
import android.view.View;

/** The soft keyboard and mail-address helpers under the name some views use (see DisplayUtil2). */
public final class ViewUtil {
    /** Lays the view out again and redraws it. */
    public static void refreshView(android.view.View view) {
        if (view == null) return;
        view.requestLayout();
        view.invalidate();
    }

    private ViewUtil() {
    }

    public static void hideSoftInput(View view) {
        DisplayUtil2.hideSoftInput(view);
    }

    public static String[] getEmailSuggestions(Context context, String text) {
        return DisplayUtil2.getEmailSuggestions(context, text);
    }
}
