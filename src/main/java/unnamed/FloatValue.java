package unnamed;

/** A float value of an animation. */
public final class FloatValue extends AnimValue {
	private final Float value;

	public FloatValue(Float value) {
		this.value = value;
	}

	@Override
	public Float getValue() {
		return value;
	}
}
