package unnamed;

/**
 * Counts the pages the print settings give: scope 0 the whole workbook, 1 the picked sheet,
 * 2 the selection on the active sheet; print areas count only while the print area box is ticked.
 */
public final class PageCounter {
    private static final PrintHelper helper = new PrintHelper();
    private static int count;

    private PageCounter() { }

    public static void count(String path, SheetRef workbook, PrintSettings settings, short type) {
        PrintSettings s = new PrintSettings();
        s.copyFrom(settings);
        Workbook book = workbook.getBook();
        if (settings.printScope == 0) {
            s.rangeMode = 2;
        } else if (settings.printScope == 1) {
            s.rangeMode = 1;
            s.sheetIndex = settings.selectedSheet;
        } else {
            s.rangeMode = 0;
            s.printAreas.clear();
            s.printAreas.add(new CellRange(book.getActiveSheet().getSelectedRange()));
        }
        if (settings.printScope != 2 && !settings.printAreaChecked) s.printAreas.clear();
        helper.getPrinterProfile(path, book, s, type);
        count = helper.getPageCount();
    }

    public static int getCount() { return count; }

    /** The same count for PrintSettingsPanel's names of the choices (printRange, printArea, sheetIndex). */
    public static void compute(String path, SheetRef workbook, PrintSettings settings, short type) {
        PrintSettings s = new PrintSettings();
        s.copyFrom(settings);
        s.printScope = settings.printRange;
        s.printAreaChecked = settings.printArea;
        s.selectedSheet = settings.sheetIndex;
        count(path, workbook, s, type);
    }

    public static int getPageCount() { return count; }
}
