package unnamed;

/** A value of an animation (a TimeVariant): string, bool, int or float. */
public abstract class AnimValue {
	public abstract Object getValue();

	/** The value of a TimeVariant record's data: a type byte (0 bool, 1 int, 2 float, 3 string) and the value. */
	static AnimValue read(byte[] d) {
		if (d == null || d.length == 0) {
			return null;
		}
		byte[] v = java.util.Arrays.copyOfRange(d, 1, d.length);
		switch (d[0]) {
		case 0:
			return new BoolValue(v.length > 0 && v[0] != 0);
		case 1:
			return new IntValue(ValueDecoder.readIntLE(v));
		case 2:
			return new FloatValue(ValueDecoder.readFloatLE(v));
		case 3:
			return new StringValue(ValueDecoder.readTrimmedString(v));
		default:
			return null;
		}
	}
}
