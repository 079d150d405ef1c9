package unnamed;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.IndexedColors;

/** The colours offered by the font and fill panels, as ARGB, in the order of the indexed palette (8..63). */
public class Palette {
  public int[] getColors() {
    int[] out = new int[56];
    for (int i = 0; i < 56; i++) out[i] = argb(i + 8);
    return out;
  }

  public static int argb(int index) {
    HSSFColor c = HSSFColor.getIndexHash().get(index);
    if (c == null) return 0xFF000000;
    short[] t = c.getTriplet();
    return 0xFF000000 | (t[0] << 16) | (t[1] << 8) | t[2];
  }

  /** The palette index of a colour given as ARGB, or AUTOMATIC when none matches. */
  public static short indexOf(int argb) {
    for (int i = 8; i < 64; i++) if (argb(i) == (argb | 0xFF000000)) return (short) i;
    return IndexedColors.AUTOMATIC.getIndex();
  }
}
