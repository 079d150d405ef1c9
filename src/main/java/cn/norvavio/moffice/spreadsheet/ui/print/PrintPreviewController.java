/*
 * Drives the spreadsheet print preview, switching between a multi-page view and a single-page view
 * with previous and next buttons. Both preview views call back through the bridge methods to fetch
 * page bitmaps, which the shared print session renders for the book and print settings. The
 * currentPage field is the cursor that prevPage, nextPage and getPageBitmap move and that
 * updateButtons reads to enable navigation. onShow must run before any page is requested, since it
 * opens the session and resets the cursor.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import cn.norvavio.moffice.R;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import cn.norvavio.moffice.spreadsheet.GlobalState;

public final class PrintPreviewController extends PrintPanelBase implements
        PreviewBridge {

    private MultiPagePreview multiPagePreview;
    private View multiPageContainer;
    SinglePagePreview singlePagePreview;
    Button prevButton;
    Button nextButton;
    private Button confirmButton;
    private RelativeLayout singlePageBar;
    /**
     * Index of the page last rendered, or -1 right after onShow before any page is shown.
     */
    private int currentPage;

    public PrintPreviewController(View mRoot) {
        super(mRoot);
    }

    /**
     * Prev is enabled while one step back stays at or above the start index, and next while one
     * step forward stays below the exclusive end index; with currentPage at -1 and a start of 0,
     * prev is off and next is on whenever the end index is above 0.
     */
    private void updateButtons() {
        prevButton.setEnabled(currentPage - 1 >= printSession.getStartIndex());
        nextButton.setEnabled(currentPage > -2
                && currentPage + 1 < printSession.getEndIndex());
    }

    private static boolean isPageOutOfRange(int page) {
        return page < printSession.getStartIndex() || page >= printSession.getEndIndex();
    }

    @Override
    public int getPageCount() {
        return printSession.getTotalPages();
    }

    @Override
    public Bitmap prevPage() {
        Bitmap bitmap = null;
        // Steps back first and undoes the step if the new index is out of range, so a failed move
        // leaves the cursor unchanged and returns null.
        currentPage--;
        if (isPageOutOfRange(currentPage)) {
            currentPage++;
            updateButtons();
        } else {
            updateButtons();
            bitmap = printSession.renderPage(book, currentPage);
        }
        return bitmap;
    }

    @Override
    public Bitmap currentPage() {
        return isPageOutOfRange(currentPage) ? null : printSession.renderPage(book, currentPage);
    }

    @Override
    public Bitmap nextPage() {
        Bitmap bitmap = null;
        int previousPage = currentPage;
        currentPage++;
        // The forward search stops at the first page that renders a bitmap; if none does, the
        // returned bitmap is null.
        if (!isPageOutOfRange(currentPage)) {
            // Skip pages that produce no bitmap
            for (; currentPage < printSession.getEndIndex(); currentPage++) {
                bitmap = printSession.renderPage(book, currentPage);
                if (bitmap != null)
                    break;
            }
            if (bitmap == null)
                currentPage = previousPage;
            updateButtons();
        } else {
            currentPage--;
            updateButtons();
        }
        return bitmap;
    }

    @Override
    public void setSinglePageMode(boolean isSinglePageMode) {
        if (isSinglePageMode) {
            if (printSession.getTotalPages() > 0) {
                multiPagePreview.setVisibility(View.GONE);
                multiPageContainer.setVisibility(View.GONE);
                singlePagePreview.setVisibility(View.VISIBLE);
                singlePageBar.setVisibility(View.VISIBLE);
                // If loadPageBitmap(true) advances through nextPage, which increments first, this
                // decrement makes it reopen the page that was current rather than skip past it.
                currentPage--;
                singlePagePreview.loadPageBitmap(true);
            }
        } else {
            multiPagePreview.setVisibility(View.VISIBLE);
            multiPageContainer.setVisibility(View.VISIBLE);
            singlePagePreview.setVisibility(View.GONE);
            singlePageBar.setVisibility(View.GONE);
        }
    }

    protected void initViews(View mRoot) {
        singlePagePreview = (SinglePagePreview) mRoot
                .findViewById(R.id.print_single_page);
        multiPagePreview = (MultiPagePreview) mRoot
                .findViewById(R.id.print_multi_page);
        multiPagePreview.setPreviewBridge(this);
        singlePagePreview.setPreviewBridge(this);
        multiPageContainer = mRoot.findViewById(R.id.print_multi_page_container);
        prevButton = (Button) mRoot.findViewById(R.id.btn_single_page_prev);
        nextButton = (Button) mRoot.findViewById(R.id.btn_single_page_next);
        confirmButton = (Button) mRoot.findViewById(R.id.btn_to_single_page);
        singlePageBar = (RelativeLayout) mRoot
                .findViewById(R.id.single_page_container);
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // A failed backward load means there is no earlier page, so prev is turned off;
                // after any move back a later page exists again, so next is re-enabled.
                case R.id.btn_single_page_prev:
                    if (!singlePagePreview.loadPageBitmap(false))
                        prevButton.setEnabled(false);
                    if (!nextButton.isEnabled())
                        nextButton.setEnabled(true);
                    break;
                case R.id.btn_single_page_next:
                    if (!singlePagePreview.loadPageBitmap(true))
                        nextButton.setEnabled(false);
                    if (!prevButton.isEnabled())
                        prevButton.setEnabled(true);
                    break;
                default:
                    break;
                }
            }
        };
        prevButton.setOnClickListener(mClickListener);
        nextButton.setOnClickListener(mClickListener);
        confirmButton.setOnClickListener(confirmClickListener);
    }

    @Override
    public void showMessage(int aid) {
        Toast.makeText(mContext, aid, 500).show();
    }

    @Override
    public Bitmap getPageBitmap(int pageIndex) {
        // Offset by the configured first page number
        if (printSettings.firstPageNumber > 0) {
            // For example, with a first page number of 3, a requested index 0 maps to page 2.
            pageIndex += (printSettings.firstPageNumber - 1);
        }
        Bitmap page = null;
        if (isPageOutOfRange(pageIndex))
            return null;
        // The cursor only moves when the page is in range, so a later prev or next continues from
        // the page this call returned.
        currentPage = pageIndex;
        page = printSession.renderPage(book, currentPage);
        return page;
    }

    @Override
    public void onShow() {
        printSession.openPrintSession(GlobalState.packageName, book, printSettings, (short) 0);
        // Reset to -1 so that the first forward step lands on page 0.
        currentPage = -1;
        singlePagePreview.reset(false);
        multiPagePreview.reset(printSession.getTotalPages());
        setSinglePageMode(false);
        updateButtons();
        if (printSession.getTotalPages() == 0)
            showMessage(R.string.et_print_neg);
        super.onShow();
    }

    @Override
    public void restore() {
    }

    @Override
    public void save() {
        // save releases the previews' content while restore does nothing, so the pages are rebuilt
        // by the next onShow.
        singlePagePreview.clear();
        multiPagePreview.clear();
    }

}
