package unnamed;

import org.apache.poi.ss.usermodel.PrintSetup;

/** The paper sizes offered by page setup: POI's paper codes with their size in points. */
public class PaperSizes {
  public static class PaperSize {
    public final int code;
    public final String name;
    public final int width;
    public final int height;

    PaperSize(int code, String name, int width, int height) { this.code = code; this.name = name; this.width = width; this.height = height; }
  }

  private static final PaperSize[] ALL = {
    new PaperSize(PrintSetup.A4_PAPERSIZE, "A4", 595, 842),
    new PaperSize(PrintSetup.A5_PAPERSIZE, "A5", 420, 595),
    new PaperSize(PrintSetup.B5_PAPERSIZE, "B5", 516, 729),
    new PaperSize(PrintSetup.LETTER_PAPERSIZE, "Letter", 612, 792),
    new PaperSize(PrintSetup.LEGAL_PAPERSIZE, "Legal", 612, 1008),
    new PaperSize(PrintSetup.A3_PAPERSIZE, "A3", 842, 1191),
  };

  public static PaperSize[] getAll() { return ALL.clone(); }

  /** The size with that code, A4 when the code is unknown. */
  public static PaperSize findByCode(int code) {
    for (PaperSize p : ALL) if (p.code == code) return p;
    return ALL[0];
  }

  public static PaperSize findByCode(Object code) { return findByCode(code instanceof Number ? ((Number) code).intValue() : 0); }
}
