package cn.norvavio.moffice.common.premium;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import unnamed.NetworkUtil;

/** The premium offer from the parameter server (setting server_params): GET premium answers {"products":[ids]}. */
public final class PremiumServerManager {
    private PremiumServerManager() {
    }

    public static final class PremiumServerParams {
        public List<String> productList;
    }

    /** The offer, or null when the server can't be reached or offers no products. */
    public static PremiumServerParams getServerParams() {
        try {
            JSONObject o = new JSONObject(NetworkUtil.request(OfficeApp.getInstance().getServerUrl("params") + "premium", null));
            JSONArray a = o.optJSONArray("products");
            if (a == null || a.length() == 0) return null;
            PremiumServerParams p = new PremiumServerParams();
            p.productList = new ArrayList<String>();
            for (int i = 0; i < a.length(); i++) p.productList.add(a.getString(i));
            return p;
        } catch (Exception e) {
            return null;
        }
    }
}
