/*
 * Keeps process-wide build and locale settings in static fields that any caller may read or
 * overwrite. Constructing an instance fills the channel, trial and language-icon fields.
 * getUpdateServerUrl derives the update endpoint from config-store keys, build flags and the
 * channel, then caches it, so channel changes after the first call do not reach it. The language
 * setters re-parse a locale name, and one view-only flag drives both writer queries.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.norvavio.core.runtime.Platform;
import cn.norvavio.moffice.define.VersionManager;

import java.util.Date;

public final class AppConfig {
	public static String VID;
	public static String channelCode;
	public static String updateServerUrl;
	public static int trialDays = 0;
	public static UILanguage language = UILanguage.UILanguage_english;
	/**
	 * Starts equal to language; the two setters below keep them in step, while direct assignment
	 * to either field does not.
	 */
	public static UILanguage uiLanguage = language;
	public static String channelId;

	public static enum UILanguage {
		UILanguage_chinese, UILanguage_english, UILanguage_japan, UILanguage_russian, UILanguage_germany,
		UILanguage_french, UILanguage_spanish, UILanguage_spanish_eu, UILanguage_PT_BR, UILanguage_PT_EU
	}
	public static String languageIcon;
	public static final String[] pathMarkers = { "/mnt/", "/emmc/" };

	private static String mChannel;
	
	/**
	 * Uses the deprecated Date constructor, whose year counts from 1900 and whose month is
	 * zero-based, hence 12 - 1.
	 */
	public final static Date expiryDate = new Date(111, 12 - 1, 31, 23, 59, 59);

	public static enum AppType {
		HOME, WRITER, PDF, SPREADSHEET, PRESENTATION
	}

	public static enum AppId {
		appID_writer, appID_spreadsheet, appID_presentation, appID_pdf, appID_home, appID_crash, appID_shareplay, appID_pushservice, appID_gcm
	};

	/**
	 * Writes only static fields, so each construction overwrites the values of the previous one.
	 * Because the i18n test comes first, an i18n build keeps the default channel code and 30 days
	 * even if it also reports as Japanese.
	 */
	public AppConfig(String vid, String mChannel) {
		AppConfig.VID = vid;
		AppConfig.mChannel = mChannel;
		trialDays = 30;
		channelCode = "000009";
		channelId = mChannel;
		languageIcon = LanguageUtil.languageIcons.get(language);
		if (VersionManager.isI18nVersion()) {
		} else if (VersionManager.isJapaneseVersion()) {
			channelCode = "000004";

			if ("c1.0t".equals(mChannel) || "c1.1t".equals(mChannel)) {
				trialDays = 7;
			}
		}
	}

	public static synchronized String getUpdateServerUrl() {
		// Once a non-empty value is stored it is returned without checking flags or channel again.
		if (!TextUtils.isEmpty(updateServerUrl)) {
			return updateServerUrl;
		}
		ConfigStore configStore = Platform.getConfigStore();
		if (VersionManager.isInternalVersion()) {
			updateServerUrl = configStore.getString("checkupdate_server_url_internal");
		} else {
			updateServerUrl = configStore.getString("checkupdate_server_url");
		}

		// Flags are tested in the order i18n, TV, Japanese, then the default branch, so a build
		// reporting several flags takes the first match.
		if (VersionManager.isI18nVersion()) {
			if (VersionManager.isPadVersion()) {
				updateServerUrl = StringUtil.appendSuffix(updateServerUrl, "i18npad");
			} else {
				updateServerUrl = StringUtil.appendSuffix(updateServerUrl, "i18n");
			}
		} else if (VersionManager.isTvVersion()) {
			// A null or empty channel counts as not cn, giving the entv suffix.
			boolean bCN = false;
			if (!TextUtils.isEmpty(mChannel)) {
				bCN = mChannel.toLowerCase().contains("cn");
			}
			if (VersionManager.isInternalVersion()) {
				updateServerUrl = StringUtil.appendSuffix(updateServerUrl, bCN ? "cntv" : "entv");
			} else {
				updateServerUrl = configStore.getString("checkupdate_server_url_tv");
				updateServerUrl = StringUtil.appendSuffixes(updateServerUrl, bCN ? "10332052" : "1033", bCN ? "cntv" : "entv");
			}
		} else if (VersionManager.isJapaneseVersion()) {
			if (!VersionManager.isInternalVersion()) {
				updateServerUrl = "http://update-jp.example" + "/check1041";
			} else {
				updateServerUrl = StringUtil.appendSuffix(updateServerUrl, "1041");
			}
		} else {
			Context context = (Context)Platform.getContext();
			String channel = mChannel;
			String url = updateServerUrl;
			String result = url;
			// Worked cases: channel "ProX" becomes "prox" and is itself the suffix; "cn_store"
			// gets 2052, or 10332052 when the package name ends with "_eng"; "mul1" gets 1033 on
			// internal builds and a fixed address otherwise; anything else, null or empty gets
			// 10332052.
			if (channel != null && channel.length() > 0) {
				channel = channel.toLowerCase();
				if (channel.startsWith("ent") || channel.startsWith("pro")) {
					result = StringUtil.appendSuffix(url, channel);
				} else if (channel.contains("cn")) {
					if (!context.getPackageName().endsWith("_eng")) {
						result = StringUtil.appendSuffix(url, "2052");
					} else {
						result = StringUtil.appendSuffix(url, "10332052");
					}
				} else if (channel.contains("en") || channel.startsWith("mul")) {
					if (VersionManager.isInternalVersion()) {
						result = StringUtil.appendSuffix(url, "1033");
					} else {
						result = "http://update.example" + "/check1033";
					}
				} else {
					result = StringUtil.appendSuffix(url, "10332052");
				}
			} else {
				result = StringUtil.appendSuffix(url, "10332052");
			}
			updateServerUrl = result;
		}
		return updateServerUrl;
	}

	/**
	 * Leaves languageIcon at its old value; use setLanguageWithIcon when the icon must follow.
	 */
	public static void setLanguage(String localName) {
		language = LanguageUtil.parseLanguage(localName);
		uiLanguage = language;
	}

	public static void setLanguageWithIcon(String localName) {
		language = LanguageUtil.parseLanguage(localName);
		uiLanguage = language;
		languageIcon = LanguageUtil.languageIcons.get(language);
	}

	/**
	 * Example: ("a", null, "x") gives "dp_a_x". ("a", "b", "showtime") gives "b_a_showtime". If
	 * both of the first two are null, the third is returned unchanged. Otherwise event must
	 * be non-null.
	 */
	public static final String buildEventName(String name,
			String prefix, String event) {
		if ((prefix == null) && (name == null)) {
			return event;
		}
		StringBuffer eventName = new StringBuffer();
		// The dp_ prefix is skipped when "showtime" appears anywhere in event, not only at its
		// end.
		if (event.indexOf("showtime") == -1)
			eventName.append("dp_");
		if (prefix == null) {
			eventName.append(name).append("_")
					.append(event);
		} else {
			eventName.append(prefix).append("_")
					.append(name).append("_").append(event);
		}

		return eventName.toString();
	}

	// --- writer ---
	private static boolean viewOnly;

	/** A view-only build or session: the writer offers no editing. */
	public static boolean isViewOnly() {
		return viewOnly;
	}

	public static void setViewOnly(boolean value) {
		viewOnly = value;
	}

	/** Shapes and pictures can be selected and edited in the writer. */
	public static boolean isShapeEditEnabled() {
		// Always the inverse of isViewOnly, so setViewOnly(true) also disables shape editing.
		return !viewOnly;
	}
	/** The configuration of this build's channel, as read from the static settings above. */
	public static AppConfig getDefault() {
		return new AppConfig(VID, mChannel);
	}
}
