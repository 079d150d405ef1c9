/*
 * Lazily created process-wide holder for one render view. reset clears both the static instance
 * and the view, so the next getInstance builds a fresh object.
 */
package unnamed;

import cn.norvavio.moffice.pdf.reader.PDFRenderView_Logic;

public final class SelectionHelper extends ResettableSingleton {
    private static SelectionHelper instance;
    public PDFRenderView_Logic renderView;

    private SelectionHelper() {
    }

    public static synchronized SelectionHelper getInstance() {
        if (instance == null) {
            instance = new SelectionHelper();
        }

        return instance;
    }

    @Override
    protected final void reset() {
        instance = null;
        this.renderView = null;
    }
}
