package unnamed;

/** An embedded picture: its kind and bytes. */
public class ImageData {
	private final int kind;
	private final DocumentPackage data;

	public ImageData(int kind, DocumentPackage data) {
		this.kind = kind;
		this.data = data;
	}

	public final int getKind() {
		return kind;
	}

	public final DocumentPackage getData() {
		return data;
	}
}
