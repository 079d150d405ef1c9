package unnamed;

/** TimeAnimateBehaviorAtom: calculation mode, which of by/from/to are used, value type. */
public final class AnimTiming extends TimingAtom {
	public AnimTiming(byte[] atom) {
		super(atom);
	}

	/** The atom is calcMode, flags, valueType; 0 discrete, 1 linear, 2 formula. */
	public int getCalcMode() {
		return intAt(0);
	}

	public int getValueType() {
		return intAt(8);
	}

	public boolean hasByValue() {
		return (intAt(4) & 1) != 0;
	}

	public boolean hasFromValue() {
		return (intAt(4) & 2) != 0;
	}

	public boolean hasToValue() {
		return (intAt(4) & 4) != 0;
	}
}
