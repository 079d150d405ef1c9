package unnamed;

import android.graphics.Typeface;
import java.util.ArrayDeque;
import android.graphics.Paint;

/**
 * Measures text for the layout: a current font (name and size) that can be saved and restored
 * around a measurement.
 */
public class NativeDocument {
	private final ArrayDeque<TextStyle> saved = new ArrayDeque<TextStyle>();
	private TextStyle current = new TextStyle();

	public NativeDocument() {
		current.setFontName("Arial");
		current.setSize(18);
	}

	/** Saves the current font; pop restores it. */
	public final void push() {
		saved.push(current);
		TextStyle copy = new TextStyle();
		copy.setFontName(current.getFontName());
		copy.setSize(current.getSize());
		current = copy;
	}

	public final void pop() {
		if (!saved.isEmpty()) current = saved.pop();
	}

	public final FontStyle getFont() {
		return current;
	}

	public final TextStyle getTextStyle() {
		return current;
	}

	/** Width of text in the current font. */
	public final float measureText(String text) {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.create(current.getFontName(), Typeface.NORMAL));
		paint.setTextSize(current.getSize());
		return paint.measureText(text);
	}

	/** Releases the saved fonts when the session ends. */
	public void destroy() {
		saved.clear();
	}
}
