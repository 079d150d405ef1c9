/*
 * Small screen and view helpers: they hide the soft keyboard, offer e-mail domain completions from
 * a resource list, read screen sizes from the resources' display metrics, tell shared pictures
 * from page thumbnails, and show toasts held in ToastMessage.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import cn.norvavio.moffice.R;

public final class DisplayUtil2 {

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may give no manager, and then nothing is hidden.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Completes an e-mail address typed up to or after its "@" with the usual mail domains
     * (R.array.usernameSuffix). Gives null when there is nothing to offer.
     */
    public static String[] getEmailSuggestions(Context context, String text) {
        int at = text.indexOf('@');
        // at is -1 when there is no "@", and 0 when nothing comes before it; both give null.
        if (at <= 0) {
            return null;
        }
        String typed = text.substring(at + 1);
        ArrayList<String> suggestions = new ArrayList<>();
        for (String domain : context.getResources().getStringArray(R.array.usernameSuffix)) {
            // A listed domain may start with its own "@", which is dropped so it compares with the
            // text after the user's "@".
            String suffix = domain.startsWith("@") ? domain.substring(1) : domain;
            if (suffix.startsWith(typed) && !suffix.equals(typed)) {
                suggestions.add(text.substring(0, at + 1) + suffix);
            }
        }
        // An empty list becomes null, so callers check a single case.
        return suggestions.isEmpty() ? null : suggestions.toArray(new String[0]);
    }

    private Context context;

    public DisplayUtil2(Context context) {
        this.context = context;
    }

    public int getDisplayHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** True for a picture that is not one of the app's own page thumbnails (it is shown whole). */
    public static boolean isSharedImage(String path) {
        // A null path gives false.
        return path != null && !path.contains("/.thumbnail/");
    }

    /** A toast waiting to be shown. */
    public static final class ToastMessage {
        /**
         * Kept until showToast builds and shows the android Toast.
         */
        final Context context;
        final CharSequence text;
        final int duration;

        private ToastMessage(Context context, CharSequence text, int duration) {
            this.context = context;
            this.text = text;
            this.duration = duration;
        }

        public static ToastMessage make(Context context, CharSequence text, int duration) {
            return new ToastMessage(context, text, duration);
        }
    }

    public static void showToast(ToastMessage m) {
        android.widget.Toast.makeText(m.context, m.text, m.duration).show();
    }
}
