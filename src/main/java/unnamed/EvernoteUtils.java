package unnamed;

import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

/** Evernote account state and view choices, kept in the app's preferences. */
public final class EvernoteUtils {
    private EvernoteUtils() {
    }

    private static SharedPreferences prefs() {
        return OfficeApp.getInstance().getPrefs();
    }

    /** Premium accounts may put 100 MB in a note instead of 25 MB; set from the account at sign-in. */
    public static boolean isPremium() {
        return prefs().getBoolean("evernote_premium", false);
    }

    /** 1 lists notebooks, 2 lists all notes with their files. */
    public static int getArrangeMode() {
        return prefs().getInt("evernote_arrange_mode", 1);
    }

    public static void setArrangeMode(int mode) {
        prefs().edit().putInt("evernote_arrange_mode", mode).apply();
    }

    /** Notes in the last flat listing. */
    public static int getNoteCount() {
        return prefs().getInt("evernote_note_count", 0);
    }

    static void setNoteCount(int count) {
        prefs().edit().putInt("evernote_note_count", count).apply();
    }

    /** 1: Yinxiang (China service), 2: Evernote international. */
    public static int getRegion() {
        return prefs().getInt("evernote_region", AppConfig.uiLanguage == AppConfig.UILanguage.UILanguage_chinese ? 1 : 2);
    }

    public static void setRegion(int region) {
        prefs().edit().putInt("evernote_region", region).apply();
    }
}
