package cn.norvavio.moffice.writer.view.beans;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the preview of CustomWebView's loaded page: the view drawn to a bitmap, cropped to the
 * part that differs from the format's background, saved as PNG at the message's previewFilePath.
 */
final class PreviewHandler extends Handler {
    private final CustomWebView view;

    PreviewHandler(CustomWebView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        String path = msg.getData().getString("previewFilePath");
        if (path == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        Bitmap preview = CustomWebView.cropToContent(view, shot);
        if (preview == null) {
            return;
        }
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            preview.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            f.delete();
        }
    }
}
