/*
 * Pairs days, months and years with their tags; fromTag returns null for any other tag or null,
 * and toString gives the tag.
 */
package unnamed;

public enum TimeUnit {
  days("days"), months("months"), years("years");
  
  private String tag;
  
  TimeUnit(String tag) {
    this.tag = tag;
  }
  
  public static TimeUnit fromTag(String tag) {
    return days.tag.equals(tag) ? days : (months.tag.equals(tag) ? months : (years.tag.equals(tag) ? years : null));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
