package cn.norvavio.moffice.writer.view;

import android.content.Context;

/** The picture menu opened by a double tap on a picture: it holds the picture's file. */
public final class ShapeMenuPopup {
    private final Context context;
    private String imagePath;

    public ShapeMenuPopup(Context context) {
        this.context = context;
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }
}
