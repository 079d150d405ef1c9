/*
 * Collects shared constants for cloud roaming: package-scoped broadcast action names, lazily
 * resolved cache and temp directories, traffic-limit tables, login-provider resources, file-status
 * icons and VIP level names. The tables are filled in static blocks when the class loads. Each
 * directory getter goes through initDirs, which resolves each path on first use.
 */
package unnamed;

import android.util.SparseIntArray;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 常量
 */
public final class QingConstants {
    /**
     * Each action is prefixed with the running package name, so builds with different package
     * names use distinct actions; for example, a package a.b gives a.b.qing.fileroaming.file.open.
     */
    public static final String getFileOpenAction() {
        return OfficeApp.getInstance().getPackageName() + ".qing.fileroaming.file.open";
    }

    public static final String getFileSaveAction() {
        return OfficeApp.getInstance().getPackageName() + ".qing.fileroaming.file.save";
    }

    public static final String getHomeQuitAction() {
        return OfficeApp.getInstance().getPackageName() + ".qing.fileroaming.home.quit";
    }

    public static final String getFileCloseAction(){
        return OfficeApp.getInstance().getPackageName() + ".qing.fileroaming.file.close";
    }

    public static final String getUploadFailAction() {
        return OfficeApp.getInstance().getPackageName() + ".qing.fileroaming.file.save.upload.fail.cloud.docs.roaming";
    }

    public static final String getUploadDeleteAction() {
        return OfficeApp.getInstance().getPackageName() + ".qing.fileroaming.uploadingmsg.notifidelete";
    }

    /**
     * An empty string marks a directory that is not yet resolved; initDirs treats null the same
     * way.
     */
    private static String cacheDir = "";
    private static String tempFileDir = "";
    private static String thumbnailDir = "";
    public static String getCacheDir() {
        initDirs();
        return cacheDir;
    }

    public static String getThumbnailDir() {
        initDirs();
        return thumbnailDir;
    }

    public static String getTempFileDir() {
        initDirs();
        return tempFileDir;
    }

    private static void initDirs() {
        if (cacheDir == null || cacheDir.length() == 0) {
            // Only the cache path is computed; unlike the two temp directories, it is not created
            // on disk here.
            cacheDir = OfficeApp.getInstance().getPathStorage().getCloudParentDir() + ".Cloud";
        }

        if (thumbnailDir == null || thumbnailDir.length() == 0) {
            // Built by plain concatenation, so the parent path must end with a separator: a parent
            // of /x/ gives /x/.temp/.thumbnail/. The directory is created only when the path is
            // first resolved.
            thumbnailDir = OfficeApp.getInstance().getPathStorage().getTempParentDir() + ".temp/.thumbnail/";
            StreamUtil.createDirs(thumbnailDir);
        }

        if (tempFileDir == null || tempFileDir.length() == 0) {
            tempFileDir = OfficeApp.getInstance().getPathStorage().getTempParentDir() + ".temp/.file/";
            StreamUtil.createDirs(tempFileDir);
        }
    }

    public static String ROAMING_HELP_URL = "https://help.cloud.example/help/roamingMobileCN.html";

    public static long lastSyncTime = 0;
    public static int maxItems = 20;

    /** The last used traffic. */
    public static long lastTrafficUsed = 0;

    /** 默认流量限制为100M */
    public static long defaultTrafficLimit = 100 * 1024 * 1024;
    /** save the traffic limit values and labels. */
    public static SparseIntArray trafficLimitValues = new SparseIntArray();
    /**
     * Maps a byte limit back to its label so a stored limit can be shown; it must be kept in step
     * with trafficLimitValues when an option is added.
     */
    public static SparseIntArray trafficLimitLabels = new SparseIntArray();
    /** static initialization traffic limits. */ static {
        // Keys are label string resources and values are byte limits, with 0 for off and -1 for
        // unlimited; for example, the 5m entry stores 5 * 1024 * 1024 = 5242880. Every product
        // fits in an int, the largest being 209715200.
        trafficLimitValues.append(R.string.documentmanager_qing_setting_traffic_off, 0);
        trafficLimitValues.append(R.string.documentmanager_qing_setting_traffic_5m, 5 * 1024 * 1024);
        trafficLimitValues.append(R.string.documentmanager_qing_setting_traffic_10m, 10 * 1024 * 1024);
        trafficLimitValues.append(R.string.documentmanager_qing_setting_traffic_100m, 100 * 1024 * 1024);
        trafficLimitValues.append(R.string.documentmanager_qing_setting_traffic_150m, 150 * 1024 * 1024);
        trafficLimitValues.append(R.string.documentmanager_qing_setting_traffic_200m, 200 * 1024 * 1024);
        trafficLimitValues.append(R.string.documentmanager_qing_setting_traffic_unlimited, -1);
    }
    /** static initialization traffic limits. */ static {
        // append expects ascending keys but falls back to a sorted insert when a key is smaller,
        // so the -1 entry still ends up first and lookups by limit work.
        trafficLimitLabels.append(0, R.string.documentmanager_qing_setting_traffic_off);
        trafficLimitLabels.append(5 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_5m);
        trafficLimitLabels.append(10 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_10m);
        trafficLimitLabels.append(100 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_100m);
        trafficLimitLabels.append(150 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_150m);
        trafficLimitLabels.append(200 * 1024 * 1024, R.string.documentmanager_qing_setting_traffic_200m);
        trafficLimitLabels.append(-1, R.string.documentmanager_qing_setting_traffic_unlimited);
    }

    public static String qqKey = "qq";
    public static String wpsKey = "wps";
    public static String xiaomiKey = "xiaomi";
    public static String sinaKey = "sina";
    public static String googleKey = "google";
    public static String facebookKey = "facebook";
    public static String twitterKey = "twitter";
    public static String yahooKey = "yahoo";
    public static String dropboxKey = "dropbox";

    public static HashMap<String, Integer> providerIcons = new HashMap<String, Integer>();
    public static HashMap<String, Integer> providerLabels = new HashMap<String, Integer>();
    static {
        // dropboxKey gets a label below but no icon, so providerIcons.get(dropboxKey) returns
        // null.
        providerIcons.put(qqKey, R.drawable.phone_documents_qq);
        providerIcons.put(wpsKey, R.drawable.phone_documents_wps);
        providerIcons.put(xiaomiKey, R.drawable.phone_documents_xiaomi);
        providerIcons.put(sinaKey, R.drawable.phone_documents_sina);
        providerIcons.put(googleKey, R.drawable.phone_documents_google);
        providerIcons.put(facebookKey, R.drawable.phone_documents_about_facebook);
        providerIcons.put(twitterKey, R.drawable.phone_documents_twitter);
        providerIcons.put(yahooKey, R.drawable.public_icon_yahoo);

        providerLabels.put(qqKey, R.string.documentmanager_qing_setting_common_account_login_type_qq);
        providerLabels.put(wpsKey, R.string.documentmanager_qing_setting_common_account_login_type_wps);
        providerLabels.put(xiaomiKey, R.string.documentmanager_qing_setting_common_account_login_type_mi);
        providerLabels.put(sinaKey, R.string.documentmanager_qing_setting_common_account_login_type_sina);
        providerLabels.put(googleKey, R.string.documentmanager_qing_setting_common_account_login_type_google);
        providerLabels.put(facebookKey, R.string.documentmanager_qing_setting_common_account_login_type_facebook);
        providerLabels.put(twitterKey, R.string.documentmanager_qing_setting_common_account_login_type_twitter);
        providerLabels.put(yahooKey, R.string.documentmanager_qing_setting_common_account_login_type_yahoo);
        providerLabels.put(dropboxKey, R.string.documentmanager_qing_setting_common_account_login_type_dropbox);
    }

    /** the drawables of each file status. */
    public static final SparseIntArray statusIcons = new SparseIntArray();
    static {
        // Status 1 maps to the pause drawable, and statuses 0 and 2 to 5 map to -1. get on any
        // other status returns SparseIntArray's default of 0, which differs from -1.
        statusIcons.put(1, R.drawable.phone_documents_file_pause);
        statusIcons.put(2, -1);
        statusIcons.put(3, -1);
        statusIcons.put(4, -1);
        statusIcons.put(5, -1);
        statusIcons.put(0, -1);
    }

    /** pattern of a "type://name:path" string. */
    public static final Pattern pathPattern = Pattern.compile("([\\w_]++)://(.+?):(.+)");

    /** the VIP level names */
    public static final HashMap<String, Integer> vipLevelNames = new HashMap<String, Integer>();
    static {
        // Keys are the exact Chinese level names, so lookups must use that text verbatim; any
        // other name, including a translated one, returns null.
        vipLevelNames.put("注册用户", R.string.home_qing_vip_level_name_register);
        vipLevelNames.put("青铜会员", R.string.home_qing_vip_level_name_bronze);
        vipLevelNames.put("白银会员", R.string.home_qing_vip_level_name_silver);
        vipLevelNames.put("黄金会员", R.string.home_qing_vip_level_name_gold);
        vipLevelNames.put("白金会员", R.string.home_qing_vip_level_name_platinum);
    }
}
