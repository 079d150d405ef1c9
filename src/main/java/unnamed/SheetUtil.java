package unnamed;

/** Rules about which sheets are shown, counted and deletable. */
public final class SheetUtil {
  private SheetUtil() { }

  /** Makes the nearest visible sheet after index (going round) active when index is hidden. */
  public static void ensureVisible(SheetRef book, int index) {
    if (!book.getSheet(index).isHidden()) return;
    int next = book.getNextIndex(index, true);
    if (next != index) book.setActiveIndex(next);
  }

  /** The number of visible sheets; worksheets only unless includeCharts. */
  public static int countVisible(boolean includeCharts, SheetRef book) {
    int n = 0;
    for (int i = 0; i < book.getSheetCount(); i++) {
      SheetEditor s = book.getSheet(i);
      if (!s.isHidden() && (includeCharts || SheetTypes.isWorksheet(s.getType()))) n++;
    }
    return n;
  }

  /** A sheet may go while another visible worksheet stays. */
  public static boolean canDelete(SheetRef book, int index) {
    for (int i = 0; i < book.getSheetCount(); i++) {
      SheetEditor s = book.getSheet(i);
      if (i != index && !s.isHidden() && SheetTypes.isWorksheet(s.getType())) return true;
    }
    return false;
  }
}
