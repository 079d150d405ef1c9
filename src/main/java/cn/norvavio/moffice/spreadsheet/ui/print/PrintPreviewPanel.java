/*
 * Shows a print preview that switches between a multi-page grid (multiPreview) and one zoomed page
 * (singlePreview), and acts as the PreviewBridge for both. Page indexes are absolute. The bridge
 * methods add printParams.startPage - 1 when startPage is positive, and they accept only indexes
 * from getFirstPage() up to, but not including, getEndPage() of the static previewHelper.
 * currentPage is the one cursor that previousPage, nextPage, getPageBitmap and setPreviewMode all
 * move, and updateNavButtons sets the previous/next buttons from it. onShow prepares
 * previewHelper, resets currentPage to -1 and opens in grid mode.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.GlobalState;

/**
 * Print preview panel
 */
public final class PrintPreviewPanel extends PrintPanel
    implements PreviewBridge {

    SinglePagePreview singlePreview;
    private MultiPagePreview multiPreview;

    private View pageCountView;
    private RelativeLayout previewLayout;

    Button prevButton;
    Button nextButton;
    private Button actionButton;

    /**
     * Absolute index of the page shown in single-page mode. It is -1 after onShow, so the first
     * nextPage call tries index 0.
     */
    private int currentPage;

    public PrintPreviewPanel(View host) {
        super(host);
    }

    /**
     * Previous is enabled only when a page exists before currentPage, and next only when one
     * exists after it. Example with first page 0 and end 3: at currentPage 2 previous is on and
     * next is off (3 < 3 fails); at -1 previous is off and next is on.
     */
    private void updateNavButtons() {
        prevButton.setEnabled(currentPage - 1 >= previewHelper.getFirstPage());
        nextButton.setEnabled(currentPage > -2 && currentPage + 1 < previewHelper.getEndPage());
    }

    /**
     * The method is static, so it reads previewHelper without an instance; the end page itself
     * counts as out of range.
     */
    private static boolean isPageOutOfRange(int pageIndex) {
        return (pageIndex < previewHelper.getFirstPage() ||
                pageIndex >= previewHelper.getEndPage());
    }

    @Override
    public int getPageCount() {
        return previewHelper.getPageCount();
    }

    @Override
    public Bitmap previousPage() {
        Bitmap bitmap = null;
        // The pre-decrement moves the cursor first. If that leaves the range, the cursor is moved
        // back and null is returned, so currentPage always stays on a valid page here.
        if (isPageOutOfRange(--currentPage)) {
            ++currentPage;
            updateNavButtons();
        } else {
            updateNavButtons();
            bitmap = previewHelper.renderPage(document, currentPage);
        }
        return bitmap;
    }

    @Override
    public Bitmap nextPage() {
        Bitmap bitmap = null;
        // Pages that render to null are skipped. The loop keeps advancing until a bitmap comes
        // back or currentPage reaches getPageCount() + getFirstPage(); in the second case null is
        // returned and the cursor is left at that bound.
        if (!isPageOutOfRange(++currentPage)) {
            for ( ; currentPage < (previewHelper.getPageCount() + previewHelper.getFirstPage());
                    currentPage++) {
                bitmap = previewHelper.renderPage(document, currentPage);
                if (bitmap != null) {
                    break;
                }
            }
            updateNavButtons();
        } else {
            // Undoes the increment so that a refused step leaves the cursor where it was.
            --currentPage;
            updateNavButtons();
        }
        return bitmap;
    }

    @Override
    public void setPreviewMode(boolean zoom, int pageNumber) {
        if (zoom) {
            // With no pages the zoom request is ignored and the grid stays visible.
            if (previewHelper.getPageCount() > 0) {
                multiPreview.setVisibility(View.GONE);
                pageCountView.setVisibility(View.GONE);
                singlePreview.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.VISIBLE);
                // A negative pageNumber keeps the current page. Otherwise the number is shifted by
                // the start page, e.g. pageNumber 2 with startPage 3 gives 4.
                if (pageNumber >= 0) {
                    currentPage = pageNumber;
                    if (printParams.startPage > 0) {
                        currentPage += printParams.startPage - 1;
                    }
                }
                // Steps back one before moveBy(true), so the forward move starts from the page
                // just before the target (3 in the example above).
                currentPage--;
                singlePreview.moveBy(true);
            }
        } else {
            multiPreview.setVisibility(View.VISIBLE);
            pageCountView.setVisibility(View.VISIBLE);
            singlePreview.setVisibility(View.GONE);
            previewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindViews(View root) {
        singlePreview = (SinglePagePreview)root.findViewById(R.id.print_page_preview);
        multiPreview = (MultiPagePreview)root.findViewById(R.id.print_multi_page_preview);
        multiPreview.setPreviewBridge(this);
        singlePreview.setPreviewBridge(this);

        pageCountView = root.findViewById(R.id.page_index_layout);
        prevButton = (Button)root.findViewById(R.id.previous_page_button);
        nextButton = (Button)root.findViewById(R.id.next_page_button);
        actionButton = (Button)root.findViewById(R.id.complete_button);
        previewLayout = (RelativeLayout)root.findViewById(R.id.preview_layout);

        // When moveBy refuses a move, the pressed button is disabled. In every case the opposite
        // button is enabled, since the panel now has a page to go back to.
        View.OnClickListener handler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.previous_page_button:
                    if (!singlePreview.moveBy(false)) {
                        prevButton.setEnabled(false);
                    }
                    if (!nextButton.isEnabled()) {
                        nextButton.setEnabled(true);
                    }
                    break;
                case R.id.next_page_button:
                    if (!singlePreview.moveBy(true)) {
                        nextButton.setEnabled(false);
                    }
                    if (!prevButton.isEnabled()) {
                        prevButton.setEnabled(true);
                    }
                    break;
                }
            }
        };
        prevButton.setOnClickListener(handler);
        nextButton.setOnClickListener(handler);

        /* Register action button */
        actionButton.setOnClickListener(actionListener);
    }

    /**
     * Maps the index with the same start-page offset as setPreviewMode and, as a side effect,
     * moves currentPage to it. Returns null without moving when the result is out of range.
     */
    @Override
    public Bitmap getPageBitmap(int pageIndex) {
        Bitmap bitmap = null;
        if (printParams.startPage > 0) {
            pageIndex += printParams.startPage - 1;
        }
        if (!isPageOutOfRange(pageIndex)) {
            currentPage = pageIndex;
            bitmap = previewHelper.renderPage(document, currentPage);
        }
        return bitmap;
    }

    @Override
    public void showToast(int id) {
        Toast.makeText(mContext, id, 500).show();
    }

    @Override
    public void restore() {
    }

    @Override
    public void onShow() {
        // Prepared first, so the page count read below comes from this document and these
        // printParams.
        previewHelper.prepare(GlobalState.packageName, document, printParams, (short) 0);

        currentPage = -1;
        singlePreview.setBusy(false);
        multiPreview.reset(previewHelper.getPageCount());
        setPreviewMode(false, -1);
        updateNavButtons();
        if (previewHelper.getPageCount() == 0) {
            showToast(R.string.print_cannot_preview);
        }
        singlePreview.invalidate();
        multiPreview.invalidate();

        super.onShow();
    }

    @Override
    public void save() {
        // Leaving the panel only clears both previews; restore is empty because nothing here
        // changes print settings.
        singlePreview.clear();
        multiPreview.clear();
    }
}
