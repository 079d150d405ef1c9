/*
 * Orders strings character by character, comparing the first differing pair in the CJK range
 * U+4E00..U+9FA5 by a 16-bit value read from the bundled stroke_sort.bin resource, and any other
 * pair by code point. The table is loaded on first need into a static array shared by every
 * instance, getInstance hands out one shared comparator, and clear drops both.
 */
package org.apache.poi.hssf.usermodel.sort;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;

/**
 * Compare strings by its strokes
 *
 */
public final class StrokeStrComparator implements Comparator<String> {
    private static byte[] strokeTable;

    private int compareStrokes(char c1, char c2) {
        try {
            if (strokeTable == null) {
                InputStream is = getClass().getResourceAsStream("stroke_sort.bin");
                if (is == null)
                    throw new IOException("Can't open resource file: stroke_sort.bin");

                // two bytes per character from U+4E00 up to U+9FA5
                strokeTable = new byte[41804];
                int remains = strokeTable.length;
                while (remains > 0) {
                    // read may return fewer bytes than asked, so the offset advances by what was
                    // read until the table is full.
                    remains -= is.read(strokeTable, strokeTable.length - remains, remains);
                }

                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace(System.err);
            // Dropping a partly filled table makes the next call retry the load, while this call
            // falls back to code-point order.
            strokeTable = null;
            return c1 - c2;
        }

        // Each character owns two bytes at index (c - U+4E00) * 2, low byte first, so U+4E01 uses
        // bytes 2 and 3; masking with 0xff keeps Java's signed bytes from going negative.
        int strokes1 = (strokeTable[(c1 - '一') << 1] & 0xff) + ((strokeTable[((c1 - '一') << 1) + 1] & 0xff) << 8);
        int strokes2 = (strokeTable[(c2 - '一') << 1] & 0xff) + ((strokeTable[((c2 - '一') << 1) + 1] & 0xff) << 8);
        // Both values lie in 0..65535, so the difference cannot overflow.
        return strokes1 - strokes2;
    }

    private static StrokeStrComparator instance;

    /**
     * After this the next getInstance builds a new comparator and the next lookup reloads the
     * resource.
     */
    public static void clear() {
        strokeTable = null;
        instance = null;
    }
    public static StrokeStrComparator getInstance() {
        if (instance == null) {
            instance = new StrokeStrComparator();
        }
        return instance;
    }

    public final int compare(String o1, String o2) {
        for (int i = 0; (i < o1.length()) && (i < o2.length()); i++) {
            if (o1.charAt(i) != o2.charAt(i)) {
                char c1 = o1.charAt(i);
                char c2 = o2.charAt(i);
                // Requiring both characters in range also keeps the table index within its bounds.
                if (c1 >= '一' && c2 >= '一' && c1 <= '龥' && c2 <= '龥') {
                    return compareStrokes(c1, c2);
                } else {
                    return c1 - c2;
                }
            }
        }

        // When one string is a prefix of the other, the shorter sorts first: "ab" against "abc"
        // gives -1.
        return o1.length() - o2.length();
    }
}
