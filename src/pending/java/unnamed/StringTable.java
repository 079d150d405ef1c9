/*
 * Fixed table of 190 string slots indexed by id, filled either through putString or on first read.
 */
package unnamed;

import cn.norvavio.core.runtime.Platform;

public final class StringTable implements StringSource {
   private String[] strings = new String[190];

   public final void putString(int index, String value) {
      if (index >= 0 && index < this.strings.length) {
         // Only null or empty slots accept a value, so the first non-empty string put at an index
         // wins; out-of-range indices are ignored.
         if (this.strings[index] == null || this.strings[index].equals("")) {
            this.strings[index] = value;
         }
      }

   }

   // Strings not set explicitly are loaded lazily from the platform resources.
   @Override
   public final String getString(int index) {
      String value;
      // Out-of-range indices return null; a loaded string is kept in its slot for later reads.
      if (index >= 0 && index < this.strings.length) {
         if ((value = this.strings[index]) == null) {
            this.strings[index] = value = Platform.ei().getString(STRING_IDS[index]);
         }
      } else {
         value = null;
      }

      return value;
   }
}
