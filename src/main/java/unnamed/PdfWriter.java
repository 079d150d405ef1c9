/*
 * Builds a minimal PDF in memory and then writes it to path. Object 1 is the catalog and object 2
 * is the page tree. Each image then adds three objects: its page, a content stream, and the image.
 * Byte offsets are recorded while writing, in object order, for the cross-reference table at the
 * end.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Writes a PDF whose pages each show one JPEG image over the whole page. */
final class PdfWriter {
  private PdfWriter() { }

  /**
   * Every page gets the same pageW by pageH box. imgW and imgH are declared for every image. With
   * an empty list the output has Count 0 and empty Kids.
   */
  static void write(String path, List<byte[]> jpegs, int pageW, int pageH, int imgW, int imgH) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    List<Integer> offsets = new ArrayList<Integer>();
    int n = jpegs.size();
    // objects: 1 catalog, 2 pages, then per page: page, content, image
    put(out, "%PDF-1.4\n");
    // Entry k of offsets must be the offset of object k+1, because the xref lists them in that
    // order.
    offsets.add(out.size());
    put(out, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
    StringBuilder kids = new StringBuilder();
    // Page objects are numbered 3, 6, 9 and so on. Two images give "3 0 R 6 0 R ".
    for (int i = 0; i < n; i++) kids.append(3 + i * 3).append(" 0 R ");
    offsets.add(out.size());
    put(out, "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + n + " >> endobj\n");
    for (int i = 0; i < n; i++) {
      int page = 3 + i * 3, content = page + 1, image = page + 2;
      offsets.add(out.size());
      put(out, page + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pageW + " " + pageH + "] /Resources << /XObject << /Im0 " + image + " 0 R >> >> /Contents " + content + " 0 R >> endobj\n");
      // The cm step scales the image's unit square to the whole page. For 595 by 842 this gives "q
      // 595 0 0 842 0 0 cm /Im0 Do Q".
      String draw = "q " + pageW + " 0 0 " + pageH + " 0 0 cm /Im0 Do Q";
      offsets.add(out.size());
      put(out, content + " 0 obj << /Length " + draw.length() + " >> stream\n" + draw + "\nendstream endobj\n");
      offsets.add(out.size());
      byte[] jpg = jpegs.get(i);
      put(out, image + " 0 obj << /Type /XObject /Subtype /Image /Width " + imgW + " /Height " + imgH + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpg.length + " >> stream\n");
      // The JPEG bytes are written directly, without going through a String.
      out.write(jpg);
      put(out, "\nendstream endobj\n");
    }
    int xref = out.size();
    // Each xref entry is exactly 20 bytes. The count adds one for the free object 0.
    StringBuilder x = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
    for (int o : offsets) x.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", o));
    x.append("trailer << /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
    put(out, x.toString());
    try (FileOutputStream f = new FileOutputStream(path)) { out.writeTo(f); }
  }

  /**
   * ISO-8859-1 writes one byte per character, so out.size() and draw.length() count bytes exactly.
   */
  private static void put(ByteArrayOutputStream out, String s) { byte[] b = s.getBytes(StandardCharsets.ISO_8859_1); out.write(b, 0, b.length); }
}
