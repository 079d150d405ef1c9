/*
 * Holds print choices in one lazily created instance: page range type and bounds, copies,
 * fit-to-page, selected pages and named paper sizes. initDefaults registers A4 and reads the slide
 * count. It must run before resetPageRange or getPageCount give a real range; until then pageCount
 * is 0.
 */
package cn.norvavio.moffice.presentation.ui.print;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.SlideManager;

public final class PrintSettings {
    private static PrintSettings instance = null;
    /**
     * The only listed format, in lower case.
     */
    public static final String[] supportedFormats = { "PS".toLowerCase() };
    private boolean loaded;
    private int pageCount;
    private HashMap<String, PaperSize> paperSizes;
    public static enum PageRangeType {
        AllPages, CurrentPages, AppointPages
    }
    public PrintSettings.PageRangeType pageRangeType;
    private int startPage;
    private int endPage;
    private int copies;
    private boolean fitToPage;
    private ArrayList<Integer> selectedPages;

    private PrintSettings() {
        this.loaded = false;
        this.paperSizes = new HashMap<String, PaperSize>();
        this.pageRangeType = PrintSettings.PageRangeType.AllPages;
        this.startPage = 1;
        this.endPage = 1;
        this.copies = 1;
        this.fitToPage = true;
        this.selectedPages = new ArrayList<Integer>();
    }

    public static PrintSettings getInstance() {
        if (instance == null) {
            instance = new PrintSettings();
        }
        return instance;
    }

    /**
     * Resets to the full range 1..pageCount, for example 1..12 for twelve slides.
     */
    public final void resetPageRange() {
        this.startPage = 1;
        this.endPage = this.pageCount;
    }

    public final HashMap<String, PaperSize> getPaperSizes() {
        return this.paperSizes;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final int getStartPage() {
        return this.startPage;
    }

    public final int getEndPage() {
        return this.endPage;
    }

    public final boolean isFitToPage() {
        return this.fitToPage;
    }

    /**
     * Returns the live list, so a caller's changes are seen by every user of the instance.
     */
    public final ArrayList<Integer> getSelectedPages() {
        return this.selectedPages;
    }

    public final void setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }

    public final void setCopies(int copies) {
        this.copies = copies;
    }

    /**
     * Calling it again re-reads the slide count and resets only endPage.
     */
    public final void initDefaults() {
        paperSizes.put("A4", new PaperSize(595, 842));
        this.pageCount = SlideManager.getSlideCount();
        this.endPage = this.pageCount;
    }

    public static final class PaperSize {
        int width;
        int height;

        /**
         * Takes the slide's height when scaled to the paper width, then halves the leftover space.
         * With 595x842 and a getAspectRatio of 1.5, slideHeight is 396 and the offset is 223; abs
         * keeps it positive when the slide is taller than the paper.
         */
        public final int getVerticalOffset() {
            int slideHeight = (int) (width / SlideManager.getAspectRatio());
            return (int) Math.abs((height - slideHeight) / 2.0f);
        }

        public PaperSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
