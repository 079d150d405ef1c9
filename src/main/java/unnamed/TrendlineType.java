/*
 * Pairs six trendline types with their tags, returned by toString.
 */
package unnamed;

public enum TrendlineType {
  EXP("exp"), LINEAR("linear"), LOG("log"), MOVINGAVG("movingAvg"), POLY("poly"), POWER("power");
  
  private String tag;
  
  TrendlineType(String tag) {
    this.tag = tag;
  }
  
  /**
   * The match is exact and case-sensitive: "movingAvg" gives MOVINGAVG, while "movingavg" or null
   * gives null.
   */
  public static TrendlineType fromTag(String tag) {
    return EXP.tag.equals(tag) ? EXP : (LINEAR.tag.equals(tag) ? LINEAR : (LOG.tag.equals(tag) ? LOG : (MOVINGAVG.tag.equals(tag) ? MOVINGAVG : (POLY.tag.equals(tag) ? POLY : (POWER.tag.equals(tag) ? POWER : null)))));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
