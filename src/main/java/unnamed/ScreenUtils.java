package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Maps the slide on screen between slide points and the slide view's pixels: the slide view sets
 * where its slide stands and at what scale each time it draws.
 */
public final class ScreenUtils {
	private static float left;
	private static float top;
	private static float scale = 1f;

	private ScreenUtils() {
	}

	public static void setMapping(float slideLeft, float slideTop, float pixelsPerPoint) {
		left = slideLeft;
		top = slideTop;
		scale = pixelsPerPoint;
	}

	/** The height of the status bar above an activity's window content; 0 for other contexts. */
	public static int getStatusBarHeight(android.content.Context context) {
		if (!(context instanceof android.app.Activity)) {
			return 0;
		}
		Rect frame = new Rect();
		((android.app.Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/** A length in slide points as pixels. */
	public static float toScreen(float points) {
		return points * scale;
	}

	public static RectF getScreenRect(TextLine line) {
		return new RectF(left + line.box.left * scale, top + line.box.top * scale, left + line.box.right * scale,
				top + line.box.bottom * scale);
	}

	/** A rectangle of the view in slide points. */
	public static RectF toDocumentRect(Rect r) {
		return new RectF((r.left - left) / scale, (r.top - top) / scale, (r.right - left) / scale, (r.bottom - top) / scale);
	}
}
