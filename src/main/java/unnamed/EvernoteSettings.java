package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** Evernote settings kept in the app's preferences. */
public final class EvernoteSettings {
    private EvernoteSettings() {
    }

    /** Notes shown as folders (notebook, then note, then its files) instead of a flat list under a notebook. */
    public static boolean isTagMode() {
        return OfficeApp.getInstance().getPrefs().getBoolean("evernote_tag_mode", false);
    }

    /** The local document the user chose to send to Evernote (null when none). */
    public static String getUploadFilePath() {
        return OfficeApp.getInstance().getPrefs().getString("evernote_upload_file_path", null);
    }

    /** null: none. */
    public static void setUploadFilePath(String path) {
        OfficeApp.getInstance().getPrefs().edit().putString("evernote_upload_file_path", path).apply();
    }
}
