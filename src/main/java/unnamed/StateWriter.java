package unnamed;

import java.io.FileOutputStream;

/**
 * Writes a view-state file: the position a view of a document shows (its anchor character and
 * scroll), so the document reopens there. Subclasses write the body for their view type.
 */
public abstract class StateWriter extends ViewStateBase {
    private static final String TAG = "StateWriter";
    private static final int MAX_LINE_TEXT = 32;

    protected final StyleSheet doc;
    protected final TextDocument layoutContext;
    protected final RowInfo2 view;
    protected IndexMap charMapper;
    protected StateXmlWriter writer;
    /** The character the view is anchored at. */
    protected int anchorPos;

    protected StateWriter(StyleSheet document, RowInfo2 row) {
        doc = document;
        view = row;
        layoutContext = document.textDocument;
        charMapper = layoutContext.getMainRange().createIndexMap();
    }

    protected abstract void writeBody() throws Exception;

    /** Writes the state of the view anchored at cp and scrolled to scrollPos into path. */
    public final void write(String path, int cp, float scrollPos) {
        anchorPos = cp;
        view.setCurScroll(scrollPos);
        try (FileOutputStream os = new FileOutputStream(path)) {
            writer = new StateXmlWriter(os);
            writeBody();
            writer.close();
        } catch (Exception e) {
            android.util.Log.e(TAG, "view state not written: " + path, e);
        }
    }

    /** The page holding character cp, or null when the view has no pages. */
    protected final Page2 getPage(int cp) {
        return view.getPageAt(cp);
    }

    /** The page at vertical position y, or null when the view has no pages. */
    protected final Page2 getPage(float y) {
        return view.getPageAtY(y);
    }

    /** The first character shown from cp on: cp itself within the page, else the page's first. */
    protected final int startCpOf(Page2 page, int cp) {
        return page == null || cp >= page.startCp ? cp : page.startCp;
    }

    /** The text from cp to the end of its paragraph, at most 32 characters. */
    protected final String textAt(int cp) {
        DocumentModel model = layoutContext.getMainRange().getModel();
        int end = Math.min(model.length(), cp + MAX_LINE_TEXT);
        String text = cp < end ? model.getText(cp, end) : "";
        int para = text.indexOf('\r');
        return para >= 0 ? text.substring(0, para) : text;
    }
}
