/*
 * Draws the view into a fresh bitmap around a point, enlarged 1.5 times, and shows it in a square
 * popup above that point; later calls move the open popup instead of opening another.
 */
package cn.norvavio.moffice.pdf.reader.controller.select;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.norvavio.moffice.pdf.reader.PDFRenderView_Logic;

/** A popup above the finger showing the pages around it enlarged 1.5 times. */
public class InsertionMagnifier {
    private static final float ZOOM = 1.5f;
    private final PDFRenderView_Logic view;
    private final PopupWindow popup;
    private final ImageView image;
    private final int size;
    private final int[] location = new int[2];

    public InsertionMagnifier(PDFRenderView_Logic view) {
        this.view = view;
        // The popup is 100 dp square in pixels; at density 2 it is 200 px.
        size = (int) (100 * view.getResources().getDisplayMetrics().density);
        image = new ImageView(view.getContext());
        popup = new PopupWindow(image, size, size);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void hide() {
        popup.dismiss();
    }

    /** Magnifies around (x, y) of the view; the popup sits above the point, leaning left of it for the left handle. */
    public void showAt(int x, int y, boolean left) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(ZOOM, ZOOM);
        // Puts (x, y) at the bitmap centre after scaling: with size 200, the offset is 66.7 - x,
        // and 66.7 × 1.5 = 100.
        canvas.translate(size / (2 * ZOOM) - x, size / (2 * ZOOM) - y);
        view.draw(canvas);
        image.setImageBitmap(bitmap);
        view.getLocationInWindow(location);
        // Window coordinates: the popup's left edge is 3/4 size left of the point for the left
        // handle, else 1/4; its bottom sits 1/4 size above the point.
        int px = location[0] + x - (left ? size * 3 / 4 : size / 4);
        int py = location[1] + y - size - size / 4;
        if (popup.isShowing()) {
            popup.update(px, py, size, size);
        } else {
            popup.showAtLocation(view, Gravity.NO_GRAVITY, px, py);
        }
    }
}
