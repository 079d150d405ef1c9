package unnamed;

/** A string value of an animation. */
public final class StringValue extends AnimValue {
	private final String value;

	public StringValue(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}
}
