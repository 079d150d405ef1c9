package unnamed;

public final class CharUtil {
	/**
	 * This table must stay sorted ascending. The range check uses its first and last entries, and
	 * isTextChar binary-searches it.
	 */
	private static final int[] charTable = new int[] {35, 36, 37, 38, 40, 41, 176, 177, 178, 181, 182, 183, 186, 187, 188, 192, 193, 194, 195, 209, 210, 211, 213, 214};

	
	/**
	 * True for '!'..'~', 0xA1..0xAC and 0xAE..0xFF. Controls, space, 0x7F..0xA0 and 0xAD are
	 * false.
	 */
	public static boolean isPrintableChar(char paramChar) {
		if ((paramChar < '!') || (paramChar > '~'))
			if ((paramChar >= '\u00a1') && (paramChar <= '\u00ac')) {
				return true;
			} else if ((paramChar < '\u00ae') || (paramChar > '\u00ff')) {
				return false;
			}
		return true;

	}
	
	public static boolean isSymbolFont(String paramString) {
		return ("Wingdings".equals(paramString)) || ("MT Extra".equals(paramString)) || ("Symbol".equals(paramString));
	}
	
	/**
	 * Only the low byte counts. 33..126 and 128..255 are printable. Bytes 0..32 and 127 are not.
	 */
	public static boolean isPrintableByte(int paramInt)
	{
		int i = paramInt & 0xFF;
		if (i < 33) return false;
		if (i <= 126) return true;

		if ((i >= 128) && (i <= 255)) {
			return true;
		}

		return false;
	}

	/**
	 * Like isPrintableByte, but the high range is 161..254, so 127..160 and 255 are rejected.
	 */
	public static boolean isPrintableByteGbk(int paramInt)
	{
		int i = paramInt & 0xFF;
		if (i < 33) return false;
		if (i <= 126) return true;

		if ((i >= 161) && (i <= 254)) {
			return true;
		}

		return false;
	}

	public static boolean isTextChar(int paramInt)
	{
		// Only the low byte is checked. The listed ranges are tested first, then charTable.
		paramInt &= 255;
		if (((paramInt >= 49) && (paramInt <= 56))
				|| ((paramInt >= 58) && (paramInt <= 83))
				|| ((paramInt >= 85) && (paramInt <= 120))
				|| ((paramInt >= 123) && (paramInt <= 126))
				|| ((paramInt >= 128) && (paramInt <= 136))
				|| ((paramInt >= 160) && (paramInt <= 165))
				|| ((paramInt >= 167) && (paramInt <= 174))
				|| ((paramInt >= 231) && (paramInt <= 255))) {
			return true;
		}
		int i = 0;
		int j = charTable.length - 1;
		// Values outside the table's min..max skip the search.
		if ((paramInt >= charTable[i]) && (paramInt <= charTable[j])) {
			// binary search in the sorted table
			while ((i <= j)) {
				int k = (i + j) / 2;
				int m = charTable[k];
				if (paramInt < m) {
					j = k - 1;
				} else {
					if (paramInt <= m) {
						return true;
					}
					i = k + 1;
				}
			}
			return false;
		}
		return false;
	}
}
