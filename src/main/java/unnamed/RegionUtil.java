/*
 * Derives region and language modes from the Dropbox switch, the restricted-version flag, the
 * account server and the UI language, each method checking them in its own order.
 */
package unnamed;

import android.text.TextUtils;

import cn.norvavio.moffice.define.VersionManager;
import unnamed.AppConfig.UILanguage;

/**
 * 各种地区、语言、版本、模式判断逻辑
 *
 */
public final class RegionUtil {

    /**
     * 判断是否是中文模式
     */
    public static boolean isChineseMode() {
        // The Dropbox-with-CN-domain test comes before the restricted check, so it returns true
        // even for a restricted version; otherwise only a Chinese UI gives true.
        return DropboxUtil.isEnabled() && isCnAccountDomain() ? true :
            VersionManager.isRestrictedVersion() ? false :
                AppConfig.language == UILanguage.UILanguage_chinese ? true :
                    false;
    }

    /**
     * 判断是否是支持的语言
     */
    public static boolean isSupportedLanguage() {
        // With Dropbox enabled, any language counts as supported, regardless of restricted version
        // or UI language.
        return DropboxUtil.isEnabled() ? true :
                VersionManager.isRestrictedVersion() ? false :
                        AppConfig.language == UILanguage.UILanguage_chinese ||
                                AppConfig.language == UILanguage.UILanguage_english ||
                                AppConfig.language == UILanguage.UILanguage_russian ||
                                AppConfig.language == UILanguage.UILanguage_germany ||
                                AppConfig.language == UILanguage.UILanguage_french ||
                                AppConfig.language == UILanguage.UILanguage_spanish ||
                                AppConfig.language == UILanguage.UILanguage_spanish_eu ||
                                AppConfig.language == UILanguage.UILanguage_PT_BR ||
                                AppConfig.language == UILanguage.UILanguage_PT_EU ? true : false;
    }

    /**
     * 判断是否是中国地区版本
     */
    public static boolean isChinaRegion() {
        // Here the restricted check comes first, so a restricted version is never China region
        // even when region cn is reported; without region cn, the result falls back to the UI
        // language.
        if (VersionManager.isRestrictedVersion()) {
            return false;
        }
        if(DropboxUtil.isEnabled() && isCnAccountDomain()) {//启用国内账号域并且服务器返回的是cn
            String region = RoamingSyncFlags.getRegion();
            if(!TextUtils.isEmpty(region) && "cn".equals(region)) {
                return true;
            }
        }
        return AppConfig.language == UILanguage.UILanguage_chinese;
    }

    /**
     * 判断是否是国内账号域
     */
    public static boolean isCnAccountDomain() {
        // Exact string comparison with a fixed server address, so any differing form of it, such
        // as one with a trailing slash, gives false.
        return "https://account.cloud.example".equals(RoamingSyncFlags.getAccountServer());
    }
}
