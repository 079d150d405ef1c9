package unnamed;

/** The in-app share panel (WeChat, Weibo) is offered with the Chinese interface only. */
public final class ShareConfig {
    private ShareConfig() {
    }

    public static boolean isEnabled() {
        return AppConfig.language == AppConfig.UILanguage.UILanguage_chinese;
    }
}
