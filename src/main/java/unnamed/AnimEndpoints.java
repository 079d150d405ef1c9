package unnamed;

/** TimeColorBehaviorAtom: flags (by, from, to used), then the by, from and to colours (ColorStructs). */
public final class AnimEndpoints extends TimingAtom {
	private final int[] scheme;

	/** scheme: the slide's colours (0x00BBGGRR), for scheme colours. */
	public AnimEndpoints(byte[] atom, int[] scheme) {
		super(atom);
		this.scheme = scheme;
	}

	public ColorValue getBy() {
		return flag(0) ? color(4) : null;
	}

	public ColorValue getFrom() {
		return flag(1) ? color(20) : null;
	}

	public ColorValue getTo() {
		return flag(2) ? color(36) : null;
	}

	/** A ColorStruct: model (0 RGB, 1 HSL, 2 scheme index) and three components. */
	private ColorValue color(int offset) {
		int a = intAt(offset + 4), b = intAt(offset + 8), c = intAt(offset + 12);
		switch (intAt(offset)) {
		case 0:
			return new RgbColor(a, b, c);
		case 1:
			return new HslColor(a, b, c);
		case 2:
			int bgr = ThemeMapper.resolveColor(a, scheme);
			return new SchemeColor(a, 0xFF000000 | (bgr & 0xff) << 16 | (bgr & 0xff00) | (bgr >> 16 & 0xff));
		default:
			return null;
		}
	}
}
