package unnamed;

/** Where a picture fill's image comes from: its relationship id and the part it names. */
public class ImageSource {
	private String id;

	public final String getId() {
		return id;
	}

	public final void setId(String v) {
		id = v;
	}
}
