/*
 * Paints comment balloons onto a Canvas in layout units. Each draw method scales the canvas by a
 * zoom times UnitConverter.unitToPixelX and calls drawItem per balloon. One draw stacks the
 * model's comments at fixed steps, the other places a page's BalloonFrame items at their own tops.
 * drawItem draws a filled, outlined box, the author in bold, and at most two lines of body text.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

import cn.norvavio.moffice.writer.view.TextEditor;

/** Draws comment balloons: a framed box with the author and the text. */
public final class BalloonRenderer {
    /**
     * Each balloon takes 48 units, but its box runs from top + 2 to top + 44, so stacked boxes
     * have a gap between them.
     */
    static final float ITEM_HEIGHT = 48.0F;
    private final TextEditor editor;
    private final Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BalloonRenderer(TextEditor editor) {
        this.editor = editor;
        text.setTextSize(9.0F);
    }

    private void drawItem(Canvas canvas, String author, String body, float top, float width) {
        box.setStyle(Paint.Style.FILL);
        box.setColor(0xFFFFF4C0);
        canvas.drawRect(2, top + 2, width - 2, top + ITEM_HEIGHT - 4, box);
        box.setStyle(Paint.Style.STROKE);
        box.setColor(0xFFC04040);
        canvas.drawRect(2, top + 2, width - 2, top + ITEM_HEIGHT - 4, box);
        // The paint is shared, so bold is switched off again before the body lines are drawn.
        text.setFakeBoldText(true);
        canvas.drawText(author == null ? "" : author + ":", 6, top + 14, text);
        text.setFakeBoldText(false);
        // n is how many characters fit in width - 10; with width 100 that is 90 units, and text
        // past the second line is not drawn.
        int n = text.breakText(body, true, width - 10, null);
        canvas.drawText(body, 0, n, 6, top + 28, text);
        if (n < body.length()) {
            int m = text.breakText(body, n, body.length(), true, width - 10, null);
            canvas.drawText(body, n, n + m, 6, top + 40, text);
        }
    }

    /** All balloons stacked (layout mode 1), scrolled by the balloon column's scroll. */
    public void draw(Canvas canvas, float scale, Rect visible, int editorScrollX, int editorScrollY, int scrollX,
            int scrollY) {
        List<DocumentModel.Comment> cs = editor.getDocument().getModel().getBalloons();
        // k turns layout units into pixels: with scale 2 and unitToPixelX 1.5, k is 3 and a
        // 48-unit balloon is 144 pixels tall.
        float k = scale * UnitConverter.unitToPixelX;
        canvas.save();
        canvas.scale(k, k);
        // The visible width is divided by k so that, once scaled, the boxes span the visible area.
        float width = visible.width() / k;
        for (int i = 0; i < cs.size(); i++) {
            // The i-th comment starts at i * 48, so the third starts at 96.
            drawItem(canvas, cs.get(i).author, cs.get(i).text, i * ITEM_HEIGHT, width);
        }
        canvas.restore();
    }

    /** The balloons of one page (layout mode 0). */
    public void draw(Canvas canvas, float zoom, BalloonPage page, IntRect clip, int h, int v, int canvasX,
            int canvasY) {
        // A page without a frame draws nothing; save and restore keep the scaling from reaching
        // later drawing.
        if (page.balloonFrame == null) {
            return;
        }
        float k = zoom * UnitConverter.unitToPixelX;
        canvas.save();
        canvas.scale(k, k);
        for (BalloonItem item : page.balloonFrame.getItems()) {
            drawItem(canvas, item.author, item.text, item.top, clip.width() / k);
        }
        canvas.restore();
    }
}
