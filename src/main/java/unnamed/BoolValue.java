package unnamed;

/** A boolean value of an animation. */
public final class BoolValue extends AnimValue {
	private final Boolean value;

	public BoolValue(Boolean value) {
		this.value = value;
	}

	@Override
	public Boolean getValue() {
		return value;
	}
}
