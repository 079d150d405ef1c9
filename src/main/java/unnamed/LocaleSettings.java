package unnamed;

import unnamed.AppConfig.UILanguage;

/** The UI language under the name the folders tab uses (same value as LanguageConfig). */
public final class LocaleSettings {
    public static final class UILanguage {
        public static final LanguageConfig.UILanguage UILanguage_chinese = LanguageConfig.UILanguage.UILanguage_chinese;
        public static final LanguageConfig.UILanguage UILanguage_english = LanguageConfig.UILanguage.UILanguage_english;
        public static final LanguageConfig.UILanguage UILanguage_japan = LanguageConfig.UILanguage.UILanguage_japan;
    }

    public static LanguageConfig.UILanguage uiLanguage = LanguageConfig.uiLanguage;

    private LocaleSettings() {
    }
}
