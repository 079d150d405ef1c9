package unnamed;

import android.text.Spannable;

/** An editing view whose text is a story: its selection lives in the text as a span. */
public interface EditorWidget extends Spannable {
    DocRange getDocument();

    int getSelStart();

    int getSelEnd();

    /** Whether any selection is allowed, overriding the rules; null when not overridden. */
    Boolean getSelectionAllowedOverride();
}
