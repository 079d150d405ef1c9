package unnamed;

/** ParaBuildAtom: the build type (0 all at once, 1 by paragraph, 2 custom, 3 whole) and whether the background is built. */
public final class BuildParams extends TimingAtom {
	public BuildParams(byte[] atom) {
		super(atom);
	}

	public int getBuildType() {
		return intAt(0);
	}

	public boolean getAnimBackground() {
		return (intAt(8) & 0xff) != 0;
	}
}
