/*
 * Each check is true only when every bit of its mask is set in flags. For example, 0x1011 passes
 * the 0x1010 check but 0x1001 fails.
 */
package unnamed;

public final class CellStyleFlags {
   public static final boolean matchesMask1010(short flags) {
      return (flags & 4112) == 4112;
   }

   public static final boolean matchesMask2000(short flags) {
      return (flags & 8192) == 8192;
   }

   public static final boolean matchesMask1012(short flags) {
      return (flags & 4114) == 4114;
   }

   public static final boolean matchesMask2016(short flags) {
      return (flags & 8214) == 8214;
   }

  // --- members the callers use (added) ---
  /** The cell carries flag 0x2000, which keeps the editor from opening on it. */
  public static boolean isFlagTypeB(int flags) { return matchesMask2000((short) flags); }
  // --- end ---
}
