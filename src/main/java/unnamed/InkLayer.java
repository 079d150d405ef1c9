package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** Pen strokes drawn over a slide, kept while the slide is edited. */
public final class InkLayer {
	private final List<Path> strokes = new ArrayList<Path>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public InkLayer() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xFFE02020);
	}

	public boolean hasContent() {
		return !strokes.isEmpty();
	}

	public void addStroke(Path stroke) {
		strokes.add(stroke);
	}

	/** Draws the strokes that cross clip. */
	public void draw(Canvas canvas, Rect clip) {
		canvas.save();
		canvas.clipRect(clip);
		for (Path p : strokes) {
			canvas.drawPath(p, paint);
		}
		canvas.restore();
	}
}
