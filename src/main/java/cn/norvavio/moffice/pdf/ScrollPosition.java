package cn.norvavio.moffice.pdf;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

/**
 * Where the reading view stands: the first visible page, the scale and that page's offsets in
 * view pixels. The reader saves it on close under a key for the file and offers it on reopening.
 */
public final class ScrollPosition {
    private static final String PREFS = "pdf_read_position";

    public final int pageNumber;
    public final float scale;
    public final float offsetX;
    public final float offsetY;

    public ScrollPosition(int pageNumber, float scale, float offsetX, float offsetY) {
        this.pageNumber = pageNumber;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    private static SharedPreferences prefs() {
        return OfficeApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The position saved under key, or null when none was saved or it can't be read. */
    public static ScrollPosition load(String key) {
        String value = prefs().getString(key, null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 4) {
            return null;
        }
        try {
            return new ScrollPosition(Integer.parseInt(parts[0]), Float.parseFloat(parts[1]),
                    Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void save(ScrollPosition position, String key) {
        prefs().edit().putString(key, position.pageNumber + "," + position.scale + ","
                + position.offsetX + "," + position.offsetY).commit();
    }
}
