package unnamed;

import org.apache.poi.ss.usermodel.DataFormatter;

/** Formats numbers with Excel number format codes (through POI's DataFormatter). */
public class FormatEngine {
	private final DataFormatter formatter;

	FormatEngine(Languages language, boolean emulateExcel) {
		formatter = new DataFormatter(language.locale, emulateExcel);
	}

	/**
	 * Writes value formatted with code (format index formatIndex) to out; a date format drops a
	 * midnight time when removeZeroTime is set. maxLength is the room the text has (unbounded: MAX_VALUE).
	 */
	public void format(double value, int maxLength, int formatIndex, String code, boolean removeZeroTime, FormatOutput out) {
		String text = formatter.formatRawCellContents(value, formatIndex, code);
		if (removeZeroTime && text.endsWith(" 0:00")) text = text.substring(0, text.length() - 5);
		if (text.length() > maxLength) text = text.substring(0, maxLength);
		out.text = text;
	}
}
