package unnamed;

import org.apache.poi.sl.usermodel.SlideShow;

/**
 * What is drawn: the open document (Source.current(), what slides are drawn from), or a rectangle
 * of the drawing (selection frames, their bounds in points or pixels).
 */
public final class Source {
	private final SlideShow<?, ?> show;
	private float left;
	private float top;
	private float width;
	private float height;

	private Source(SlideShow<?, ?> show) {
		this.show = show;
	}

	/** An empty rectangle. */
	public Source() {
		this.show = null;
	}

	public Source(float left, float top, float width, float height) {
		this.show = null;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getRight() {
		return left + width;
	}

	public float getBottom() {
		return top + height;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public static Source current() {
		return new Source(SlideManager.getSlideShow());
	}

	public SlideShow<?, ?> getSlideShow() {
		return show;
	}
}
