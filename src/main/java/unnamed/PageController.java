/*
 * Sets up the layout state when a page starts. It finds the entries that bound the page around the
 * cursor, stores the page's properties and offset range in the layout context, and compares the
 * following entry's page size and orientation with the current page setup. It then hands the range
 * to PageRenderer, copies grid, pitch, column and numbering settings into the page setup, and sets
 * document-wide options. prepareLayout and finishLayout are hooks called at fixed points inside
 * onStart.
 */
package unnamed;

public class PageController extends PageViewBase {

    /**
     * Entry whose properties configure the current page and which ends the page range; it is null
     * when no table entry covers the cursor.
     */
    protected ObjectTable.ObjectEntry pageEntry;
    protected PropertySet pageProperties;
    /**
     * Root of the object table, passed to PageRenderer together with pageEntry.
     */
    protected NodeList.Node pageSpan;
    /**
     * When false, the page index and page number are passed to setNumbering one higher.
     */
    protected boolean zeroBasedIndex;
    protected DocumentViewState viewState;

    /**
     * Throws ClassCastException unless cellBase is a DocumentViewState.
     */
    public PageController(CellBase cellBase) {
        super(cellBase);
        this.zeroBasedIndex = true;
        this.viewState = (DocumentViewState) cellBase;
    }

    @Override
    protected final void clearProperties() {
        this.pageProperties = null;
    }

    /**
     * Reloads viewState from the current cell and clears the per-page state, so the next onStart
     * computes it again.
     */
    @Override
    protected final void reset() {
        this.viewState = (DocumentViewState) this.cell;
        this.pageProperties = null;
        this.pageEntry = null;
        this.pageSpan = null;
    }

    /**
     * Reads pageSpan, pageEntry and titlePage, so it must run only after onStart has set them.
     */
    protected void applyPageFlow() {
        PageRenderer.applyLayout(
                this.viewState.layout.document,
                this.pageSpan,
                this.pageEntry,
                this.viewState.layout.mirrorMargins,
                this.viewState.titlePage,
                this.viewState,
                false
        );
    }

    /**
     * Hook called once the page range and properties are stored in the layout context, before the
     * following entry is examined; it does nothing here.
     */
    protected void prepareLayout() {
    }

    /**
     * Hook called after the grid and pitch settings are written and before the column count and
     * numbering; it does nothing here.
     */
    protected void finishLayout() {
    }

    /**
     * Drops the per-page references before the base class disposes.
     */
    @Override
    public final void dispose() {
        this.pageProperties = null;
        this.pageEntry = null;
        this.pageSpan = null;
        this.viewState = null;
        super.dispose();
    }

    @Override
    public void onStart() {
        PropertySet nextProperties;
        boolean samePageSize;
        int restart;

        DocRange docRange = this.cell.layout.document.getText();
        ObjectTable table = docRange.getObjectTable();
        // Without an object table, the whole text is one page range with empty properties, so
        // later reads fall back to their defaults.
        if (table == null) {
            this.pageProperties = PropertyMaps.empty();
            this.viewState.layout.rangeStart = 0;
            this.viewState.layout.rangeEnd = docRange.getLength();
        } else {
            this.pageSpan = table.getRoot();
            ObjectTable.ObjectEntry entry = table.getEntryAt(this.cell.cursor.offset);
            if (entry != null) {
                LayoutContext layout = this.viewState.layout;
                StyleLookup resolver = layout.resolverCache.getCache(docRange);
                // The page runs from the start of the entry after the previous break to the end of
                // the next break entry. A packed range of (100 << 32) | 250 on startEntry gives
                // rangeStart 100.
                ObjectTable.ObjectEntry startEntry = PageBreakFinder.findNearestBreak(docRange, resolver, entry);
                ObjectTable.ObjectEntry endEntry = PageBreakFinder.findPageBreak(docRange, resolver, entry);
                // the range packs the start offset into the upper 32 bits and the end offset into the lower 32 bits
                layout.rangeStart = (int) (table.getRange(startEntry) >>> 32);
                layout.rangeEnd = (int) table.getRange(endEntry);
                this.pageEntry = endEntry;
                this.pageProperties = this.pageEntry.properties;
            } else {
                this.pageEntry = entry;
                this.pageProperties = PropertyMaps.empty();
                this.viewState.layout.rangeStart = 0;
                this.viewState.layout.rangeEnd = docRange.getLength();
            }
            // In revision view, the properties held by the RevisionInfo at key 727 are merged into
            // the page properties.
            RevisionInfo revisionInfo = (RevisionInfo) this.pageProperties.get(727);
            if (revisionInfo != null && this.cell.options.isRevisionView()) {
                this.pageProperties = PropertySet.union(this.pageProperties, revisionInfo.getProperties());
            }
            this.viewState.layout.currentEntry = this.pageEntry;
            this.viewState.layout.currentProperties = this.pageProperties;
            prepareLayout();
            int rangeEnd = this.viewState.layout.rangeEnd;
            ObjectTable textTable = this.cell.docRange.getObjectTable();
            // The entry starting at rangeEnd supplies the next page's properties, merged in the
            // same way.
            ObjectTable.ObjectEntry nextEntry = textTable.getEntryAt(rangeEnd);
            if (nextEntry == null || textTable.isNil(nextEntry)) {
                nextProperties = null;
            } else {
                PropertySet propertySet = nextEntry.properties;
                RevisionInfo revisionInfo2 = (RevisionInfo) propertySet.get(727);
                if (revisionInfo2 != null && this.cell.options.isRevisionView()) {
                    propertySet = PropertySet.union(propertySet, revisionInfo2.getProperties());
                }
                nextProperties = propertySet;
            }
            this.viewState.layout.nextProperties = nextProperties;
            // Key 681 gives the next break type, which is 2 when the key is absent or there is no
            // next entry.
            this.viewState.layout.nextBreakType = nextProperties == null ? 2 : nextProperties.getInt(681, 2);
            LayoutContext context = this.viewState.layout;
            // Type 0 can only occur when nextProperties is non-null, so the orientation read below
            // never sees null.
            if (this.viewState.layout.nextBreakType == 0) {
                PageSize2 storedSize = nextProperties == null ? null : (PageSize2) nextProperties.getObject(676, null);
                // Without a stored size, a 612 by 792 size is used for the comparison.
                PageSize2 pageSize = storedSize == null ? new PageSize2(612.0f, 792.0f, 90.0f, 90.0f, 72.0f, 72.0f) : storedSize;
                // Width and height match within 0.5, so 612.3 against 612.0 counts as equal; the
                // orientation must also be equal.
                samePageSize = Math.abs(this.cell.pageSetup.width - pageSize.getWidth()) > 0.5f ? false
                        : Math.abs(this.cell.pageSetup.height - pageSize.getHeight()) > 0.5f ? false
                        : this.cell.pageSetup.orientation == nextProperties.getInt(714, DefaultValues.defaultOrientation);
            } else {
                samePageSize = false;
            }
            context.samePageSize = samePageSize;
            this.viewState.layoutState.valid = false;
            // Header and footer distances default to 36.0, and the title-page flag defaults to
            // false.
            this.viewState.headerDistance = this.pageProperties.getFloat(682, 36.0f);
            this.viewState.footerDistance = this.pageProperties.getFloat(683, 36.0f);
            this.viewState.titlePage = this.pageProperties.getBoolean(684, false);
        }
        // Runs in both branches, once the page properties are final.
        applyPageFlow();
        this.cell.pageSetup.gridType = this.pageProperties.getInt(677, 0);
        this.cell.pageSetup.linePitch = this.pageProperties.getFloat(678, 15.6f);
        if (this.pageProperties.contains(679)) {
            this.cell.pageSetup.charPitch = this.pageProperties.getFloat(679);
            // charPitchOffset is the page's char pitch minus style 0's key 10 (default 10.0): 12.0
            // and 10.5 give 1.5. Without key 679, the style value is used and the offset is 0.
            this.cell.pageSetup.charPitchOffset = this.cell.pageSetup.charPitch - this.cell.layout.document.getStyleSheet().getStyle(0).getStyleProperties().getFloat(10, 10.0f);
        } else {
            PropertySet styleProperties = this.cell.layout.document.getStyleSheet().getStyle(0).getStyleProperties();
            this.cell.pageSetup.charPitch = styleProperties.getFloat(10, 10.0f);
            this.cell.pageSetup.charPitchOffset = 0.0f;
        }
        finishLayout();
        // Key 680 stores the column count minus one, so an absent key gives one column.
        this.cell.layout.columnCount = pageProperties.getInt(680, 0) + 1;
        int numberFormat = pageProperties.getInt(687, this.cell.options.getNumberFormat());
        // Numbering is set only when the cursor sits at the start of the page range. restart is 1
        // when key 691 forces a start at key 690's number, or when the cursor is at offset 0,
        // where numbering starts at 1.
        if (this.viewState.layout.rangeStart == this.viewState.cursor.offset) {
            if (pageProperties.getBoolean(691, false)) {
                this.viewState.layout.pageNumber = pageProperties.getInt(690, 0);
                restart = 1;
            } else if (this.viewState.cursor.offset == 0) {
                this.viewState.layout.pageNumber = 1;
                restart = 1;
            } else {
                restart = 0;
            }
            BlockLayout blockLayout = this.viewState.layout.pageLayout.blockLayout;
            // With zeroBasedIndex off, index 0 and number 1 are passed as 1 and 2.
            if (this.zeroBasedIndex) {
                blockLayout.setNumbering(this.viewState.layout.pageIndex, restart != 0, this.viewState.layout.pageNumber, numberFormat);
            } else {
                blockLayout.setNumbering(this.viewState.layout.pageIndex + 1, restart != 0, this.viewState.layout.pageNumber + 1, numberFormat);
            }
        }
        this.viewState.layout.numberFormat = numberFormat;
        // The document option is the negation of settings key 535.
        this.viewState.options.setDocumentOption(this.viewState.layout.document.getSettings().getBoolean(535, DefaultValues.defaultDocumentOption) ? false : true);
        this.viewState.layout.document.getLayoutCache().init();
        PropertySet docProperties = this.viewState.layout.document.getProperties();
        // Key 489 sets the compatibility option when present; otherwise the option is off for DOCX
        // and on for every other format.
        if (docProperties.contains(489)) {
            this.viewState.options.setCompatibilityOption(docProperties.getBoolean(489));
        } else if (this.viewState.layout.document.getFormat() == DocFormat.DOCX) {
            this.viewState.options.setCompatibilityOption(false);
        } else {
            this.viewState.options.setCompatibilityOption(true);
        }
    }

}
