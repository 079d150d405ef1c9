/*
 * Classifies characters and byte values by fixed code ranges and matches three symbol font names
 * exactly; each byte check masks its input to the low eight bits first.
 */
package unnamed;

public final class CharUtil {
	private static final int[] charTable = new int[] {35, 36, 37, 38, 40, 41, 176, 177, 178, 181, 182, 183, 186, 187, 188, 192, 193, 194, 195, 209, 210, 211, 213, 214};

	
	public static boolean isPrintableChar(char c) {
		// The nested if has no braces: outside '!'..'~', only U+00A1–U+00AC and U+00AE–U+00FF
		// pass, so space, U+00AD and anything above U+00FF fail.
		if ((c < '!') || (c > '~'))
			if ((c >= '\u00a1') && (c <= '\u00ac')) {
				return true;
			} else if ((c < '\u00ae') || (c > '\u00ff')) {
				return false;
			}
		return true;

	}
	
	public static boolean isSymbolFont(String fontName) {
		return ("Wingdings".equals(fontName)) || ("MT Extra".equals(fontName)) || ("Symbol".equals(fontName));
	}
	
	public static boolean isPrintableByte(int code)
	{
		// Masking makes a signed byte such as -1 read as 255, which passes; 127 fails.
		int i = code & 0xFF;
		if (i < 33) return false;
		if (i <= 126) return true;

		if ((i >= 128) && (i <= 255)) {
			return true;
		}

		return false;
	}

	public static boolean isPrintableByteGbk(int code)
	{
		int i = code & 0xFF;
		if (i < 33) return false;
		if (i <= 126) return true;

		if ((i >= 161) && (i <= 254)) {
			return true;
		}

		return false;
	}

	public static boolean isTextChar(int code)
	{
		code &= 255;
		if (((code >= 49) && (code <= 56))
				|| ((code >= 58) && (code <= 83))
				|| ((code >= 85) && (code <= 120))
				|| ((code >= 123) && (code <= 126))
				|| ((code >= 128) && (code <= 136))
				|| ((code >= 160) && (code <= 165))
				|| ((code >= 167) && (code <= 174))
				|| ((code >= 231) && (code <= 255))) {
			return true;
		}
		int i = 0;
		int j = charTable.length - 1;
		// Values outside the table's bounds skip the search, which needs charTable sorted
		// ascending. Example: 176 is found, 39 is not.
		if ((code >= charTable[i]) && (code <= charTable[j])) {
			// binary search in the sorted table
			while ((i <= j)) {
				int k = (i + j) / 2;
				int m = charTable[k];
				if (code < m) {
					j = k - 1;
				} else {
					if (code <= m) {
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
