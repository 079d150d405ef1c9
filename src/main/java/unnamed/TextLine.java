package unnamed;

import android.graphics.RectF;

/** A laid-out line of a text box, in slide points. */
public final class TextLine {
	final RectF box;

	public TextLine(RectF box) {
		this.box = box;
	}

	public float getHeight() {
		return box.height();
	}
}
