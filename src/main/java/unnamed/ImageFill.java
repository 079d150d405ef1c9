/*
 * Holds a picture fill's kind and package data, fixed at construction, plus an ImageSource set
 * afterwards; getSource returns null until setSource has been called.
 */
package unnamed;

/** A picture fill (a:blipFill) of a shape. */
public class ImageFill extends DefaultColors {
	private final int kind;
	private final DocumentPackage data;
	private ImageSource source;

	public ImageFill(int kind, DocumentPackage data) {
		this.kind = kind;
		this.data = data;
	}

	public final int getKind() {
		return kind;
	}

	public final DocumentPackage getData() {
		return data;
	}

	public final ImageSource getSource() {
		return source;
	}

	public final void setSource(ImageSource source) {
		this.source = source;
	}
}
