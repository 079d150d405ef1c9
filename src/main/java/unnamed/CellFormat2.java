package unnamed;

public final class CellFormat2 {
	/**
	 * 單元格底紋
	 */
	public CellStyle fillStyle;

	/**
	 * 上邊框
	 */
	public BorderSpec topBorder;

	/**
	 * 左邊框
	 */
	public BorderSpec leftBorder;

	/**
	 * 下邊框
	 */
	public BorderSpec bottomBorder;

	/**
	 * 右邊框
	 */
	public BorderSpec rightBorder;

	/**
	 * No fill, and border references shared with DefaultValues rather than copied.
	 */
	public CellFormat2() {
	    fillStyle = null;
	    topBorder = DefaultValues.defaultTopBorder;
	    leftBorder = DefaultValues.defaultLeftBorder;
	    bottomBorder = DefaultValues.defaultBottomBorder;
	    rightBorder = DefaultValues.defaultRightBorder;
	}
}
