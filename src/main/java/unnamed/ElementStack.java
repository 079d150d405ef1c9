package unnamed;

/** Where the builder adds the next element: at a level, under the last element added one level up. */
public final class ElementStack {
	int level;

	public ElementStack() {
	}

	public ElementStack(int level) {
		this.level = level;
	}

	/** The next element goes inside the one just added. */
	public void push() {
		level++;
	}

	/** The next element goes at level (an element's getLevel(): among its children). */
	public void popTo(int level) {
		this.level = level;
	}
}
