import com.ibm.icu.text.Collator;
import com.ibm.icu.util.ULocale;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Writes stroke_sort.bin for StrokeStrComparator: for each character U+4E00..U+9FA5 its rank in
 * ICU's Chinese stroke collation, as a little-endian 16-bit number (2 bytes a character).
 * Run: java -cp icu4j.jar GenStrokeTable.java OUT
 */
public class GenStrokeTable {
  public static void main(String[] args) throws Exception {
    final Collator c = Collator.getInstance(new ULocale("zh@collation=stroke"));
    int first = 0x4E00, last = 0x9FA5;
    String[] chars = new String[last - first + 1];
    for (int i = 0; i < chars.length; i++) chars[i] = String.valueOf((char) (first + i));
    String[] sorted = chars.clone();
    Arrays.sort(sorted, c);
    byte[] out = new byte[chars.length * 2];
    for (int rank = 0; rank < sorted.length; rank++) {
      int i = sorted[rank].charAt(0) - first;
      out[2 * i] = (byte) (rank & 0xff);
      out[2 * i + 1] = (byte) (rank >> 8);
    }
    try (FileOutputStream f = new FileOutputStream(args[0])) { f.write(out); }
  }
}
