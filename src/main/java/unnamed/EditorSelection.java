/*
 * Wraps an editor widget's selection, reading and setting it through Android's Selection helper
 * and reporting programmatic selections as TextChange records.
 */
package unnamed;

import android.text.Selection;

public final class EditorSelection {

    EditorWidget host;
    DocRange document;
    RangeTracker tracker;

    public EditorSelection(EditorWidget ed) {

        host = ed;
        document=host.getDocument();
        // The tracker is seeded from the widget's selection at construction time.
        tracker = new RangeTracker(document,host.getSelStart(), host.getSelEnd());
    }

    public final TextChange selectRange(int start, int end) {
        Selection.setSelection(host, start, end);
        DocRange source = tracker.getDocument();
        // Change type 3 with no text: selecting 4 to 9 gives offset 4 and length 5.
        TextChange change = new TextChange(source, 3,start, null, end-start);
        return change;
    }
    /**
     * A widget override decides outright. Otherwise a caret is always allowed, and a range is
     * refused only when the current selection is a caret at the same start: with the caret at 5, 5
     * to 8 is refused but 3 to 8 is allowed.
     */
    public final boolean isSelectionAllowed(int start, int end) {
        Boolean allowed = host.getSelectionAllowedOverride();
        if (allowed != null) {
            return allowed.booleanValue();
        }
        if (end == start) {
            return true;
        }
        int oldStart = Selection.getSelectionStart(host);
        int oldEnd = Selection.getSelectionEnd(host);
        if (oldStart == oldEnd && oldEnd != end && oldStart == start) {
            return false;
        }
        return true;
    }

}
