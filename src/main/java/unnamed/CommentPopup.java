/*
 * Shows a comment's text as the plain content of a popup window; the constructor only builds the
 * popup, and showing it is left to PopupWindow's own calls.
 */
package unnamed;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A popup showing a PDF comment's text. */
public class CommentPopup extends PopupWindow {
    public final Context mContext;

    /**
     * Wraps the text in a new TextView made with the same context and sets it as the content view.
     * The context is also kept in mContext.
     */
    public CommentPopup(Context context, String text) {
        super(context);
        mContext = context;
        TextView view = new TextView(context);
        view.setText(text);
        setContentView(view);
    }
}
