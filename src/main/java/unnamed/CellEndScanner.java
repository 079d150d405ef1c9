package unnamed;

//  class used to find cellend in a paragraph
public final class CellEndScanner {

    // range
    int position;
    private int end;
    // buffered char windows
    private StatisticsCounter.CharWindow text;

    public CellEndScanner(final DocRange doc) {
        text = new StatisticsCounter.CharWindow(doc, 0, 0);
    }

    //  set the scan range
    public final void setRange(final int position, final int end) {
        this.position = position;
        this.end = end;
        this.text.setRange(this.position, this.end);
    }

    //  scan the next cellend char; with level1 set, nested cell ends ('\r') count too
    public final boolean seekCellEnd(final boolean level1) {
        if (level1) {
            while (position < end) {
                char chr = text.get(position++);
                if ('\u0007' == chr || '\r' == chr) {
                    return true;
                }
            }
        } else {
            while (position < end) {
                if ('\u0007' == text.get(position++)) {
                    return true;
                }
            }
        }
        return false;
    }
}
// class CellEndScanner
