package unnamed;

/** A fixed-size atom of a behaviour record: little-endian ints at byte offsets. */
class TimingAtom {
	private final byte[] data;

	TimingAtom(byte[] data) {
		this.data = data;
	}

	final int intAt(int offset) {
		if (data == null || offset + 4 > data.length) {
			return 0;
		}
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
				| (data[offset + 3] & 0xff) << 24;
	}

	/** Bit n of the flags word at offset 0. */
	final boolean flag(int n) {
		return (intAt(0) & (1 << n)) != 0;
	}
}
