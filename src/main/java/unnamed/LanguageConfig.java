package unnamed;

import java.util.Locale;

/** The UI language, taken from the system locale when the app starts. */
public final class LanguageConfig {
    public enum UILanguage { UILanguage_chinese, UILanguage_english, UILanguage_japan, RESTRICTED }

    public static UILanguage uiLanguage = fromLocale(Locale.getDefault());

    private LanguageConfig() {
    }

    public static UILanguage fromLocale(Locale l) {
        String lang = l.getLanguage();
        if ("zh".equals(lang)) return UILanguage.UILanguage_chinese;
        if ("ja".equals(lang)) return UILanguage.UILanguage_japan;
        return UILanguage.UILanguage_english;
    }
}
