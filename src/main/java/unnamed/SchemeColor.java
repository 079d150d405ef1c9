package unnamed;

/** A colour of the slide's colour scheme, by its index; its ARGB is the scheme's colour there. */
public final class SchemeColor extends ColorValue {
	private final int index;

	public SchemeColor(int index, int argb) {
		super(argb);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
