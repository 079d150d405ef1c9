package unnamed;

/**
 * Writes a list number in a numbering format: 0 arabic, 1 full-width arabic, 4 and 5 upper and
 * lower roman, 6 and 7 upper and lower letters, 16 circled numbers; other formats write arabic.
 */
public final class NumberWriter {
	private static final NumberWriter instance = new NumberWriter();

	public static NumberWriter getInstance() {
		return instance;
	}

	public void write(int number, int format, StringBuffer dest) {
		switch (format) {
		case 1:
			for (char c : String.valueOf(number).toCharArray()) {
				dest.append((char) (c - '0' + '\uFF10'));
			}
			break;
		case 4:
			dest.append(roman(number));
			break;
		case 5:
			dest.append(roman(number).toLowerCase());
			break;
		case 6:
			dest.append(letters(number, 'A'));
			break;
		case 7:
			dest.append(letters(number, 'a'));
			break;
		case 16:
			dest.append(number >= 1 && number <= 20 ? String.valueOf((char) ('\u2460' + number - 1))
					: String.valueOf(number));
			break;
		default:
			dest.append(number);
		}
	}

	private static String roman(int n) {
		if (n <= 0 || n >= 4000) {
			return String.valueOf(n);
		}
		int[] v = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
		String[] s = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < v.length; i++) {
			while (n >= v[i]) {
				b.append(s[i]);
				n -= v[i];
			}
		}
		return b.toString();
	}

	/** 1 is a, 26 z, 27 aa, 28 bb: the letter repeated once more every 26. */
	private static String letters(int n, char a) {
		if (n <= 0) {
			return String.valueOf(n);
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; i <= (n - 1) / 26; i++) {
			b.append((char) (a + (n - 1) % 26));
		}
		return b.toString();
	}
}
