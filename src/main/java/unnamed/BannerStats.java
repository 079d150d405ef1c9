/*
 * Builds statistics parameter maps for banner items and sends events whose names are prefixed with
 * "home_banner_". Which keys go into a map depends on the event type.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class BannerStats {

    public static void reportEvent(String name, HashMap<String, String> hashMap) {
        StatisticsUtil.sendEvent("home_banner_" + name, hashMap);
    }

    /**
     * "adfrom" is always present; common adds position and title, vip and uninterested add only
     * the title, request adds nothing. Example: a common event for the item at index 2 gives
     * adfrom, pos "2" and adtitle.
     */
    public static Map<String, String> buildParams(BannerStatType stateType, BannerItem stateSource) {
        Map map = new HashMap();
        map.put("adfrom", stateSource.getAdFrom());
        switch (stateType) {
            case common:
                // The index is turned into a string by concatenation with an empty string.
                map.put("pos", stateSource.getIndex() + "");
                map.put("adtitle", stateSource.getTitle());
                break;
            case uninterested:
                map.put("adtitle", stateSource.getTitle());
                break;
            case vip:
                map.put("adtitle", stateSource.getTitle());
                break;
            case request:
                break;
            default:
                map.put("pos", stateSource.getIndex() + "");
                break;
        }
        return map;
    }

    public enum BannerStatType {
        common,
        vip,
        uninterested,
        request
    }

    public interface BannerStatSource {
        public String getAdFrom();

        public String getTitle();
    }
}
