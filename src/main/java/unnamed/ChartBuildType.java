/*
 * Pairs each chart build type with its mixed-case text tag, which toString returns.
 */
package unnamed;

public enum ChartBuildType {
  ALLATONCE("allAtOnce"), SERIES("series"), CATEGORY("category"), SERIESEL("seriesEl"), CATEGORYEL("categoryEl");
  
  private String tag;
  
  ChartBuildType(String tag) {
    this.tag = tag;
  }
  
  /**
   * Matching uses String.equals, so it is case-sensitive: "allAtOnce" finds ALLATONCE but
   * "allatonce" returns null.
   */
  public static ChartBuildType fromTag(String tag) {
    return ALLATONCE.tag.equals(tag) ? ALLATONCE : (SERIES.tag.equals(tag) ? SERIES : (CATEGORY.tag.equals(tag) ? CATEGORY : (SERIESEL.tag.equals(tag) ? SERIESEL : (CATEGORYEL.tag.equals(tag) ? CATEGORYEL : null))));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
