package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Outlines the text of a render key: a circle of the given radius (content units) round the
 * centre of the text as its paint lays it out from the view's origin, mapped into content.
 */
public final class ShapeOutlinePainter {
    /** Maps a point in dp from the view's origin into content coordinates. */
    public interface CoordinateMapper {
        PointF map(float x, float y);
    }

    private final RenderKey key;
    private final CoordinateMapper mapper;

    public ShapeOutlinePainter(RenderKey key, CoordinateMapper mapper) {
        this.key = key;
        this.mapper = mapper;
    }

    public void draw(Canvas canvas, int color, float radius) {
        if (key == null) {
            return;
        }
        String[] lines = key.text.toString().split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, key.paint.measureText(line));
        }
        float height = lines.length * key.paint.getFontSpacing();
        float px = ScreenScale.get().scale(1);
        PointF centre = mapper.map(width / 2 / px, height / 2 / px);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(color);
        outline.setStrokeWidth(ScreenScale.get().scale(1));
        canvas.drawCircle(centre.x, centre.y, radius, outline);
    }
}
