package unnamed;

/** The interface language. */
public enum UILanguage {
    UILanguage_english, UILanguage_chinese, UILanguage_japan
}
