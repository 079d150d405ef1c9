package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import cn.norvavio.moffice.R;

public final class DisplayUtil2 {
    private DisplayUtil2() {
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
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
        if (at <= 0) {
            return null;
        }
        String typed = text.substring(at + 1);
        ArrayList<String> suggestions = new ArrayList<>();
        for (String domain : context.getResources().getStringArray(R.array.usernameSuffix)) {
            String suffix = domain.startsWith("@") ? domain.substring(1) : domain;
            if (suffix.startsWith(typed) && !suffix.equals(typed)) {
                suggestions.add(text.substring(0, at + 1) + suffix);
            }
        }
        return suggestions.isEmpty() ? null : suggestions.toArray(new String[0]);
    }
}
