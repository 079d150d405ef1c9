/*
 * Adds or removes one decimal place in a number format code.
 */
package unnamed;

/** Format-code helpers: one decimal place more or less. */
final class NumberFormats {
  private NumberFormats() { }

  static String changeDecimals(String format, int delta, double value) {
    // A null or General format is first replaced by one with as many places as the value shows.
    // For example, 2.5 gives "0.0", while 3.0, NaN and values printed in E notation give "0".
    if (format == null || format.equals("General")) {
      int places = 0;
      if (!Double.isNaN(value)) {
        String s = Double.toString(Math.abs(value));
        int dot = s.indexOf('.');
        if (dot >= 0 && !s.contains("E")) places = s.length() - dot - 1;
        if (s.endsWith(".0")) places = 0;
      }
      format = places == 0 ? "0" : "0." + repeat(places);
    }
    int dot = format.indexOf('.');
    if (delta > 0) {
      if (dot < 0) {
        int k = lastDigit(format);
        // With no dot, ".0" goes after the last 0 or #, so "#,##0" becomes "#,##0.0". A format
        // with neither character is returned unchanged.
        return k < 0 ? format : format.substring(0, k + 1) + ".0" + format.substring(k + 1);
      }
      // One zero is inserted right after the dot, so "0.00" becomes "0.000".
      return format.substring(0, dot + 1) + "0" + format.substring(dot + 1);
    }
    if (dot < 0) return format;
    int end = dot + 1;
    while (end < format.length() && (format.charAt(end) == '0' || format.charAt(end) == '#')) end++;
    int n = end - dot - 1;
    // With one place left, the dot goes too, so "0.0" becomes "0". Otherwise the last placeholder
    // of the run is removed, so "0.00%" becomes "0.0%".
    if (n <= 1) return format.substring(0, dot) + format.substring(end);
    return format.substring(0, dot + n) + format.substring(end);
  }

  private static int lastDigit(String f) {
    for (int i = f.length() - 1; i >= 0; i--) if (f.charAt(i) == '0' || f.charAt(i) == '#') return i;
    return -1;
  }

  private static String repeat(int n) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) b.append('0');
    return b.toString();
  }
}
