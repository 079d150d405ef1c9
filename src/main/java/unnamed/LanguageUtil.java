package unnamed;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/** Interface languages by locale name, and their icons' names. */
public final class LanguageUtil {
    public static final Map<UILanguage, String> languageIcons = new EnumMap<>(UILanguage.class);

    static {
        languageIcons.put(UILanguage.UILanguage_english, "en");
        languageIcons.put(UILanguage.UILanguage_chinese, "zh");
        languageIcons.put(UILanguage.UILanguage_japan, "ja");
    }

    private LanguageUtil() {
    }

    /** "zh_CN" gives Chinese, "ja" Japanese, anything else English. */
    public static UILanguage parseLanguage(String localName) {
        String l = localName == null ? "" : localName.toLowerCase(Locale.ROOT);
        if (l.startsWith("zh")) {
            return UILanguage.UILanguage_chinese;
        }
        if (l.startsWith("ja")) {
            return UILanguage.UILanguage_japan;
        }
        return UILanguage.UILanguage_english;
    }
}
