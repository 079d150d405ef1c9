package unnamed;

/** The workbook colour palette: indexes 8 to 63 are its 56 colours (64 and up mean automatic). */
public class PaletteUtil {
  public static boolean isPaletteIndex(int index) { return index >= 8 && index <= 63; }
}
