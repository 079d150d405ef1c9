package unnamed;

/**
 * Insert a picture file: on the slide at the index (placement), at its own size (mode 0) or with
 * its longer side mode pixels long.
 */
public class PictureRequest extends Request {
	private final String source;
	private final int placement;
	private final int mode;

	public PictureRequest(String source, int placement, int mode) {
		this.source = source;
		this.placement = placement;
		this.mode = mode;
	}

	public String getSource() {
		return source;
	}

	public int getPlacement() {
		return placement;
	}

	public int getMode() {
		return mode;
	}
}
