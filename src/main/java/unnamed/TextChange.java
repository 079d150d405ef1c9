/*
 * Records one editing event: type, document, offset, length, optional inserted text, a mergeable
 * flag and the uptime in milliseconds at construction.
 */
package unnamed;

import android.os.SystemClock;

public final class TextChange {
    public int type = -1;
    public DocRange document = null;
    public int offset = -1;
    public int length = 0;
    public String insertedText = null;
    /**
     * Uses the uptime clock, not wall time, so the value does not jump when the user changes the
     * clock.
     */
    public long timestamp = SystemClock.uptimeMillis();
    public boolean mergeable = true;

    private TextChange(DocRange doc, int type, int cp, int length) {
        this.document = doc;
        this.offset = cp;
        this.length = length;
        this.type = type;
    }

    TextChange(DocRange doc, int type, int cp, int length, boolean space) {
        this.document = doc;
        this.offset = cp;
        this.length = length;
        this.type = type;
        this.mergeable = space;
    }

    /**
     * Leaves mergeable true; EditorSelection uses this form with null text.
     */
    TextChange(DocRange doc, int type, int cp, String s, int length) {
        this.document = doc;
        this.offset = cp;
        this.insertedText = s;
        this.type = type;
        this.length = length;
    }
}
