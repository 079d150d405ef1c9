package unnamed;

/** A integer value of an animation. */
public final class IntValue extends AnimValue {
	private final Integer value;

	public IntValue(Integer value) {
		this.value = value;
	}

	@Override
	public Integer getValue() {
		return value;
	}
}
