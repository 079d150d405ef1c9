package unnamed;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/** UI languages from locale names, and the icon name of each. */
public final class LanguageUtil {
    public static final Map<AppConfig.UILanguage, String> languageIcons = new EnumMap<AppConfig.UILanguage, String>(AppConfig.UILanguage.class);

    static {
        languageIcons.put(AppConfig.UILanguage.UILanguage_chinese, "icon_zh");
        languageIcons.put(AppConfig.UILanguage.UILanguage_english, "icon_en");
        languageIcons.put(AppConfig.UILanguage.UILanguage_japan, "icon_ja");
    }

    private LanguageUtil() {
    }

    /** "zh", "zh_CN" give Chinese, "ja" Japanese, anything else English. */
    public static AppConfig.UILanguage parseLanguage(String localeName) {
        String l = localeName == null ? "" : localeName.toLowerCase(Locale.ENGLISH);
        if (l.startsWith("zh")) return AppConfig.UILanguage.UILanguage_chinese;
        if (l.startsWith("ja")) return AppConfig.UILanguage.UILanguage_japan;
        return AppConfig.UILanguage.UILanguage_english;
    }

}
