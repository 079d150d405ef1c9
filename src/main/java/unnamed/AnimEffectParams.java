package unnamed;

/** TimeEffectBehaviorAtom: flags (transition, type, progress used) and the transition (0 in, 1 out). */
public final class AnimEffectParams extends TimingAtom {
	public AnimEffectParams(byte[] atom) {
		super(atom);
	}

	public int getTransition() {
		return flag(0) ? intAt(4) : -1;
	}

	public boolean hasFilter() {
		return flag(1);
	}

	public boolean hasProgress() {
		return flag(2);
	}
}
