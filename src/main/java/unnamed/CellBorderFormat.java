/*
 * Holds one table cell's fill and four border specs for CellFormatBuilder to fill in. A new
 * instance starts with no fill, and each side references the matching DefaultValues border.
 */
package unnamed;

public final class CellBorderFormat {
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

	public CellBorderFormat() {
	    fillStyle = null;
	    topBorder = DefaultValues.defaultTopBorder;
	    leftBorder = DefaultValues.defaultLeftBorder;
	    bottomBorder = DefaultValues.defaultBottomBorder;
	    rightBorder = DefaultValues.defaultRightBorder;
	}
}
