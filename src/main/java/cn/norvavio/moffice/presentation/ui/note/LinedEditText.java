/*
 * Rules the notes text box like a notepad: before the normal text drawing, onDraw paints a faint
 * horizontal line one line height below the top padding and then every line height, down to the
 * bottom of the scrolled visible area.
 */
package cn.norvavio.moffice.presentation.ui.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/** The notes text box, ruled like a notepad. */
public class LinedEditText extends EditText {
	private final Paint linePaint = new Paint();

	public LinedEditText(Context context) {
		this(context, null);
	}

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The colour is black at about a quarter opacity, so the lines stay faint behind the text.
		linePaint.setColor(0x40000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getLineHeight();
		// A zero line height would stop the loop from advancing, so nothing is ruled then.
		if (lineHeight > 0) {
			for (int y = getPaddingTop() + lineHeight; y < getScrollY() + getHeight(); y += lineHeight) {
				canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
			}
		}
		// The text is drawn last so it sits on top of the lines.
		super.onDraw(canvas);
	}
}
