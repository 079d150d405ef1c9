package unnamed;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Lays out the printout (type 0) and writes it to a file: type 4 PostScript (cell texts),
 * type 2 PDF (each page as a JPEG image). Returns 2 when a file was written, 1 for a layout only,
 * 0 on failure or when cancel stopped the print (then no file is left).
 */
public class PrintHelper {
  private final PrintLayout layout = new PrintLayout();
  private volatile boolean printing, cancelled;

  public int getPageCount() { return layout.pages.size(); }

  /** True while a print to a file runs. */
  public boolean isPrinting() { return printing; }

  /** Stops the print to a file that runs: it writes no file and returns 0. */
  public void cancel() { cancelled = true; }

  /** 002's print pages' name: lays out (type 0) or prints to path (2 pdf, 4 PostScript); 2 when written. */
  public int print(String path, Workbook book, PrintSettings settings, short type) { return getPrinterProfile(path, book, settings, type); }

  public int getPrinterProfile(String path, Workbook book, PrintSettings settings, short type) {
    layout.layout(book, settings);
    if (type == 0) return 1;
    int from = settings != null && settings.startPage > 0 ? settings.startPage - 1 : 0;
    int to = settings != null && settings.endPage > 0 ? Math.min(settings.endPage, layout.pages.size()) : layout.pages.size();
    int copies = settings != null && settings.copies > 1 ? settings.copies : 1;
    cancelled = false;
    printing = true;
    try {
      if (type == 4 ? writePostScript(path, from, to, copies) : writePdf(path, from, to, copies)) return 2;
      return 0;
    } catch (IOException e) {
      return 0;
    } finally {
      printing = false;
    }
  }

  private static String psString(String s) {
    StringBuilder b = new StringBuilder("(");
    for (char ch : s.toCharArray()) {
      if (ch == '(' || ch == ')' || ch == '\\') b.append('\\').append(ch);
      else if (ch < 32 || ch > 126) b.append('?');
      else b.append(ch);
    }
    return b.append(')').toString();
  }

  /** False when cancel stopped it; the part written is then deleted. */
  private boolean writePostScript(String path, int from, int to, int copies) throws IOException {
    try (PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path), "ISO-8859-1"))) {
      w.println("%!PS-Adobe-3.0");
      w.println("%%Pages: " + (to - from) * copies);
      w.println("/Helvetica findfont 10 scalefont setfont");
      int n = 0;
      for (int k = 0; k < copies; k++)
        for (int i = from; i < to; i++) {
          if (cancelled) { w.close(); new java.io.File(path).delete(); return false; }
          PrintLayout.Page pg = layout.pages.get(i);
          w.println("%%Page: " + (++n) + " " + n);
          float y = layout.pageHeight - layout.marginTop;
          for (int r = pg.r1; r <= pg.r2; r++) {
            float rh = PrintLayout.rowHeight(pg.sheet, r) * layout.scale, x = layout.marginLeft;
            if (rh == 0) continue;
            for (int c = pg.c1; c <= pg.c2; c++) {
              float cw = PrintLayout.colWidth(pg.sheet, c) * layout.scale;
              if (cw == 0) continue; // a hidden column
              String t = pg.sheet.getCellText(r, c);
              if (t.length() > 0) w.println(String.format(java.util.Locale.ROOT, "%.1f %.1f moveto %s show", x + 2, y - rh + 3, psString(t)));
              x += cw;
            }
            y -= rh;
          }
          w.println("showpage");
        }
      w.println("%%EOF");
    }
    return true;
  }

  /** False when cancel stopped it before the file was written. */
  private boolean writePdf(String path, int from, int to, int copies) throws IOException {
    java.util.List<byte[]> images = new java.util.ArrayList<byte[]>();
    for (int k = 0; k < copies; k++)
      for (int i = from; i < to; i++) {
        if (cancelled) return false;
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        layout.render(i, 2f).compress(Bitmap.CompressFormat.JPEG, 90, b);
        images.add(b.toByteArray());
      }
    PdfWriter.write(path, images, layout.pageWidth, layout.pageHeight, layout.pageWidth * 2, layout.pageHeight * 2);
    return true;
  }
}
