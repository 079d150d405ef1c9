package unnamed;

import java.util.Locale;

/** The UI language, taken from the system locale when the app starts. */
public final class LanguageConfig {
    public enum UILanguage { UILanguage_chinese, UILanguage_english, UILanguage_japan, RESTRICTED,
        // --- spreadsheet --- the 44 UI languages the spreadsheet maps to number-format locales
        LANG_01, LANG_02, LANG_03, LANG_04, LANG_05, LANG_06, LANG_07, LANG_08, LANG_09, LANG_10, LANG_11, LANG_12, LANG_13, LANG_14, LANG_15, LANG_16, LANG_17, LANG_18, LANG_19, LANG_20, LANG_21, LANG_22, LANG_23, LANG_24, LANG_25, LANG_26, LANG_27, LANG_28, LANG_29, LANG_30, LANG_31, LANG_32, LANG_33, LANG_34, LANG_35, LANG_36, LANG_37, LANG_38, LANG_39, LANG_40, LANG_41, LANG_42, LANG_43, LANG_44 }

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
