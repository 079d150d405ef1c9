package cn.norvavio.moffice.main.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import unnamed.NetworkUtil;

/**
 * Switches and values the app's parameter server (setting server_params) hands out by key:
 * GET params?key=KEY answers {"result":0,"status":"on","extras":[{"key":..,"value":..}]}.
 */
public final class ServerParamsUtil {
    private ServerParamsUtil() {
    }

    public static final class Params {
        public int result;
        public String status;
        public List<Extras> extras;
    }

    public static final class Extras {
        public String key;
        public String value;
    }

    /** The parameters of KEY, or null when the server can't be reached or answers nonsense. */
    public static Params getParams(String key) {
        try {
            String url = OfficeApp.getInstance().getServerUrl("params") + "params?key=" + java.net.URLEncoder.encode(key, "UTF-8");
            JSONObject o = new JSONObject(NetworkUtil.request(url, null));
            Params p = new Params();
            p.result = o.optInt("result", -1);
            p.status = o.optString("status", null);
            JSONArray a = o.optJSONArray("extras");
            if (a != null) {
                p.extras = new ArrayList<Extras>();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject e = a.getJSONObject(i);
                    Extras x = new Extras();
                    x.key = e.optString("key", null);
                    x.value = e.optString("value", null);
                    p.extras.add(x);
                }
            }
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of extra NAME in KEY's parameters, or null. */
    public static String getParamValue(String key, String name) {
        Params p = getParams(key);
        if (p == null || p.extras == null) {
            return null;
        }
        for (Extras e : p.extras) {
            if (name.equals(e.key)) {
                return e.value;
            }
        }
        return null;
    }

    /** KEY's parameters are switched on (result 0, status "on"). */
    public static boolean isParamsOn(String key) {
        Params p = getParams(key);
        return p != null && p.result == 0 && "on".equals(p.status);
    }

    public static String getExtraValue(String key, String name) {
        return getParamValue(key, name);
    }
}
