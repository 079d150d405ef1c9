/*
 * Decides which premium offer state to show by combining network state, VIP status, purchase
 * history and server-side switches. getPremiumState checks these in a fixed order and returns the
 * first decisive state. The server switches come from getPremiumInfo, which loads a PremiumInfo
 * from the premium_v2 parameters and caches it. cachedMember and cachedInfo are each computed once
 * and kept on the singleton, except that a failed load leaves cachedInfo null, so it is tried
 * again.
 */
package unnamed;

import android.text.TextUtils;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.premium.PremiumServerManager;
import cn.norvavio.moffice.main.common.ServerParamsUtil;

import java.util.List;

/**
 * A manager to manage premium logic.
 *
 */
public final class PremiumManager {
    public PremiumInfo cachedInfo;
    public Boolean cachedMember;
    public static PremiumManager instance;

    private PremiumManager() {
    }

    /**
     * Premium information.
     *
     */
    public final class PremiumInfo {
        public PremiumServerManager.PremiumServerParams serverParams;
        public boolean canTryFont;
        public boolean canBuy;
        public int premiumInterval;
    }

    /**
     * Returns null when either the info or its server params are missing, so callers must handle
     * null as well as an empty list.
     */
    public static List<String> getProductList(final PremiumInfo info) {
        if (info != null && info.serverParams != null) {
            return info.serverParams.productList;
        }
        return null;
    }

    public static PremiumManager getInstance() {
        if (instance == null) {
            instance = new PremiumManager();
        }
        return instance;
    }

    /**
     * 从服务器参数中读取信息
     */
    private PremiumInfo loadPremiumInfo(String serverKey) {
        // Any early return or exception leaves the result null. A PremiumInfo is built only when
        // the params exist with result 0, status on and non-null extras, and PremiumServerManager
        // also has server params.
        PremiumInfo premiumInfo = null;
        try {
            ServerParamsUtil.Params params = ServerParamsUtil.getParams(serverKey);
            if (params == null
                    || params.result != 0) {
                return premiumInfo;
            }
            if (!"on".equals(params.status)) {
                return premiumInfo;
            }
            if (params.extras == null) {
                return premiumInfo;
            }
            PremiumServerManager.PremiumServerParams serverParams = PremiumServerManager.getServerParams();
            if (serverParams == null) {
                return premiumInfo;
            }
            // parse server params
            premiumInfo = new PremiumInfo();
            premiumInfo.serverParams = serverParams;
            // Empty keys or values are skipped and unknown keys are ignored. A repeated key
            // overwrites, so the last entry wins. A flag is true only for the exact value on; for
            // example, canbuy=ON gives false.
            for (ServerParamsUtil.Extras info : params.extras) {
                if (TextUtils.isEmpty(info.key)) {
                    continue;
                }
                if (TextUtils.isEmpty(info.value)) {
                    continue;
                }
                if ("buyFontCanTry".equals(info.key)) {
                    premiumInfo.canTryFont = "on".equals(info.value);
                }
                if ("canbuy".equals(info.key)) {
                    premiumInfo.canBuy = "on".equals(info.value);
                }
                if ("premiumInterval".equals(info.key)) {
                    // A non-numeric value throws here and the catch discards the whole object; for
                    // example, canbuy=on with premiumInterval=30m returns null.
                    premiumInfo.premiumInterval = Integer.parseInt(info.value);
                }
            }
        } catch (Exception e) {
            premiumInfo = null;
        }
        return premiumInfo;
    }

    /**
     * 当前会员状态
     */
    public final PremiumState getPremiumState() {
        if (!NetworkUtil.isNetworkAvailable(OfficeApp.getInstance())) {
            //网络异常
            return PremiumState.premiumstate_none;
        }
        PayManager.getInstance();
        if (PayManager.isVip()) {
            //vip
            return PremiumState.premiumstate_none;
        }
        // Computed once and kept, so a purchase made later is not reflected until cachedMember is
        // reset.
        if (cachedMember == null) {
            //当前是否是订阅用户
            cachedMember = new ProductListLoader().getPurchasedList().size() > 0;
        }
        if(cachedMember.booleanValue()){
            return PremiumState.premiumstate_member;
        }
        // This call fills cachedInfo, which the next checks read directly; a null load ends in
        // premiumstate_none.
        if (getPremiumInfo() == null) {
            return PremiumState.premiumstate_none;
        }
        if (!cachedInfo.canBuy || !NetworkUtil.isNetworkConnected(OfficeApp.getInstance())) {
            //不允许购买或没网
            return PremiumState.premiumstate_none;
        }
        // A trial is offered only when the server enables it and PremiumProducts currently has at
        // least one item; otherwise a user who can buy gets premiumstate_go.
        if (cachedInfo.canTryFont && new PremiumProducts().getItems().size() > 0) {
            //支持在线试用字体
            return PremiumState.premiumstate_go_cantry;
        }
        return PremiumState.premiumstate_go;
    }
    /**
     * Premium的状态
     *
     */
    public enum PremiumState {
        premiumstate_none, premiumstate_go, premiumstate_go_cantry ,premiumstate_member
    }

    /**
     * Synchronized so concurrent callers load once; a null result is not cached, so the load is
     * retried on each call until it succeeds.
     */
    public final synchronized PremiumInfo getPremiumInfo() {
        if (cachedInfo == null) {
            cachedInfo = loadPremiumInfo("premium_v2");
        }
        return cachedInfo;
    }
}
