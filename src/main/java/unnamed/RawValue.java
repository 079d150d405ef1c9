package unnamed;

/** A TimeVariant's value bytes as the record holds them (after its type byte). */
public final class RawValue {
	private final byte[] value;

	public RawValue(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}
}
