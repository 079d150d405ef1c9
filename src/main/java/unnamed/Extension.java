package unnamed;

/** One property value of a behaviour: its id (the record instance) and its value bytes. */
public final class Extension {
	private final int id;
	private final byte[] value;

	public Extension(int id, byte[] value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public byte[] getValue() {
		return value;
	}
}
