// GEN
package unnamed;

public class LanguageSettings {
  public static unnamed.LanguageSettings.Language currentLanguage;
  public static enum Key {
    THUMBNAIL;
  }
  public static enum Language {
    LANG_01, LANG_02, LANG_03, LANG_04, LANG_05, LANG_06, LANG_07, LANG_08, LANG_09, LANG_10, LANG_11, LANG_12, LANG_13, LANG_14, LANG_15, LANG_16, LANG_17, LANG_18, LANG_19, LANG_20, LANG_21, LANG_22, LANG_23, LANG_24, LANG_25, LANG_26, LANG_27, LANG_28, LANG_29, LANG_30, LANG_31, LANG_32, LANG_33, LANG_34, LANG_35, LANG_36, LANG_37, LANG_38, LANG_39, LANG_40, LANG_41, LANG_42, LANG_43, LANG_44;
  }
}
