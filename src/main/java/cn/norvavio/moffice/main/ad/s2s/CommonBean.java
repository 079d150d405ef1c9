package cn.norvavio.moffice.main.ad.s2s;

import java.io.Serializable;
import java.util.HashMap;

/** One ad the ad server sends: what it shows, where a click goes, and the tracking links. */
public class CommonBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String desc;
    public String icon;
    public String background;
    public String button;
    /** "APP" for an app to download, otherwise a page to open. */
    public String jump;
    public String pkg;
    public String click_url;
    public String click_tracking_url;
    public String impr_tracking_url;
    public String adfrom;
    public String[] images;
    public int style;
    public String _ga_position;

    /** The analytics fields of this ad. */
    public HashMap<String, String> getGaEvent() {
        HashMap<String, String> event = new HashMap<>();
        event.put("adfrom", adfrom == null ? "server" : adfrom);
        event.put("title", title);
        if (_ga_position != null) {
            event.put("position", _ga_position);
        }
        return event;
    }
}
