package unnamed;

import unnamed.AppConfig.UILanguage;

/** The UI language under the name the template picker uses (same value as LanguageConfig). */
public final class LanguageSettings {
    public static final class UILanguage {
        public static final LanguageConfig.UILanguage UILanguage_chinese = LanguageConfig.UILanguage.UILanguage_chinese;
        public static final LanguageConfig.UILanguage UILanguage_english = LanguageConfig.UILanguage.UILanguage_english;
        public static final LanguageConfig.UILanguage UILanguage_japan = LanguageConfig.UILanguage.UILanguage_japan;
        public static final LanguageConfig.UILanguage RESTRICTED = LanguageConfig.UILanguage.RESTRICTED;
    }

    public static LanguageConfig.UILanguage currentLanguage = LanguageConfig.uiLanguage;

    private LanguageSettings() {
    }

    // --- spreadsheet ---
    /** Per-file marks kept by OfficeApp (a thumbnail was saved, ...). */
    public enum Key { THUMBNAIL }
}
