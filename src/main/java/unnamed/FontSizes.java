/*
 * Snaps a size to one of five fixed sizes: the largest whose value minus 1 is not above it. For
 * example, 13.2 becomes 14, and anything under 9 becomes 8.
 */
package unnamed;

public final class FontSizes {
   private static float[] fontSizes = new float[]{16.0F, 14.0F, 12.0F, 10.0F, 8.0F};

   public static float roundFontSize(float size) {
      float rounded;
      if (size >= fontSizes[0] - 1.0F) {
         rounded = fontSizes[0];
      } else if (size >= fontSizes[1] - 1.0F) {
         rounded = fontSizes[1];
      } else if (size >= fontSizes[2] - 1.0F) {
         rounded = fontSizes[2];
      } else if (size >= fontSizes[3] - 1.0F) {
         rounded = fontSizes[3];
      } else {
         rounded = fontSizes[4];
      }

      return rounded;
   }
}
