/*
 * Author, text and cp are fixed at construction, while top and bottom are package-private and set
 * by the layout. getLayout hands out a view that copies top and bottom into an ItemBounds.
 */
package unnamed;

/** One comment or revision balloon: its text, anchor and place (units) in the balloon column. */
public final class BalloonItem {
    public interface Layout {
        void getBounds(ItemBounds out);
    }

    final String author;
    final String text;
    final int cp;
    float top;
    float bottom;

    BalloonItem(String author, String text, int cp) {
        this.author = author;
        this.text = text;
        this.cp = cp;
    }

    public Layout getLayout() {
        // The lambda reads the fields each time it runs, so it reports the current top and bottom,
        // not their values when getLayout was called.
        return out -> {
            out.top = top;
            out.bottom = bottom;
        };
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }

    public int getCp() {
        return cp;
    }
}
