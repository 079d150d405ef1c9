/*
 * Builds a numRows by numCols grid of CellBorderFormat for a table and lays a table style's fills
 * onto it. buildCellGrid first fills the grid with default cells. When the style index is not
 * 4095, it reads the style's property set and applies layers in a fixed order: whole table, layer
 * 329, row bands, column bands, last then first column, last then first row, and finally the four
 * corners. Every helper ends in applyCellProps, which copies only property 345 into fillStyle, so
 * for any cell the last layer that carries 345 wins.
 */
package unnamed;

/**
 * 通过表格样式与表格参数构建单元格格式数组
 */
public final class CellFormatBuilder
{

	/**
	 * Copies only property 345, cast to CellStyle. A set without that key leaves the cell's
	 * current fill alone, so broader layers remain wherever narrower ones lack a fill.
	 */
	private static void applyCellProps(CellBorderFormat cellFormat, PropertySet props)
	{
		if (props.contains(345))
			cellFormat.fillStyle = (CellStyle) props.get(345);
	}

	private static void applyRowProps(CellBorderFormat[] row, PropertySet props)
	{
		int j = row.length;
		for (int i = 0; i < j; i++)
			applyCellProps(row[i], props);
	}

	/**
	 * Applies props to column c of every row. c is in range for every row because buildCellGrid
	 * makes all rows numCols long.
	 */
	private static void applyColumnProps(CellBorderFormat[][] cells, int c, PropertySet props)
	{
		int j = cells.length;
		for (int i = 0; i < j; i++)
			applyCellProps(cells[i][c], props);
	}

	private static void applyGridProps(CellBorderFormat[][] cells, PropertySet props)
	{
		int j = cells.length;
		for (int i = 0; i < j; i++)
			applyRowProps(cells[i], props);
	}

	/**
	 * Returns null when either dimension is zero or negative. Otherwise the grid is always
	 * returned, holding only default cells when styleIndex is 4095.
	 */
	public static CellBorderFormat[][] buildCellGrid(TextDocument txtDoc, int styleIndex, TableBandFlags flags, int numRows, int numCols)
	{
		CellBorderFormat cb[][] = null;
		
		if (numRows > 0 && numCols > 0)
		{
			cb = new CellBorderFormat[numRows][numCols];
			
			for (int d1_index = 0; d1_index < numRows; d1_index++)
				for (int d2_index = 0; d2_index < numCols; d2_index++)
					cb[d1_index][d2_index] = new CellBorderFormat();

			if (4095 != styleIndex)
			{
				StyleResolver sr = new StyleResolver(txtDoc.getDocumentModel());
				txtDoc.selectStyle(styleIndex);
				
				PropertySet styleProps = sr.getStyleProps(styleIndex);
				applyGridProps(cb, styleProps);
				
				if (styleProps.contains(329))
				{
					PropertySet layerProps = ((ResultHolder) styleProps
							.get(329)).properties;
					applyGridProps(cb, layerProps);
				}
				
				if (flags.applyRowBanding)
				{
					// With a special first row, band 332 goes to odd rows and band 333 to even
					// rows; row 0 then gets layer 330 further down. Example: with 5 rows, rows 1
					// and 3 get 332, and rows 0, 2 and 4 get 333.
					if (flags.firstRowSpecial && styleProps.contains(330))
					{
						int ir = 0, n;
						
						if (styleProps.contains(332))
						{
							PropertySet layerProps = ((ResultHolder) styleProps
									.get(332)).properties;
							
							for (n = ir; n < numRows; ++n)
								if (n % 2 != 0)
									applyRowProps(cb[n], layerProps);
								
						}
						
						if (styleProps.contains(333))
						{
							PropertySet layerProps = ((ResultHolder) styleProps
									.get(333)).properties;
							
							for (n = ir; n < numRows; ++n)
								if (n % 2 == 0)
									applyRowProps(cb[n], layerProps);
								
						}
					}
					else
					{
						// Otherwise 332 starts at row 0 on even rows and 333 takes odd rows.
						// Example: with 4 rows, rows 0 and 2 get 332, and rows 1 and 3 get 333.
						int n = 0, ir;
						
						if (styleProps.contains(332))
						{
							PropertySet layerProps = ((ResultHolder) styleProps
									.get(332)).properties;
							
							for (ir = n; ir < numRows; ++ir)
								if (ir % 2 == 0)
									applyRowProps(cb[ir], layerProps);
								
						}
						
						if (styleProps.contains(333))
						{
							PropertySet layerProps = ((ResultHolder) styleProps
									.get(333)).properties;
							
							for (ir = n; ir < numRows; ++ir)
								if (ir % 2 != 0)
									applyRowProps(cb[ir], layerProps);
						}
					}
				}
				
				if (flags.applyColumnBanding)
				{
					// Mirrors the row banding for columns, with 334 as the first-column layer and
					// 336/337 as the bands, each applied down every row of the column.
					if (flags.firstColumnSpecial && styleProps
							.contains(334))
					{
						int ic = 0, n;
						
						if (styleProps.contains(336))
						{
							PropertySet layerProps = ((ResultHolder) styleProps
									.get(336)).properties;
							
							for (n = ic; n < numCols; ++n)
								if (n % 2 != 0)
									applyColumnProps(cb, n, layerProps);
								
						}
						
						if (styleProps.contains(337))
						{
							PropertySet layerProps = ((ResultHolder) styleProps
									.get(337)).properties;
							
							for (n = ic; n < numCols; ++n)
								if (n % 2 == 0)
									applyColumnProps(cb, n, layerProps);
								
						}
					}
					else
					{
						int n = 0, ic;
						
						if (styleProps.contains(336))
						{
							PropertySet layerProps = ((ResultHolder) styleProps
									.get(336)).properties;
							
							for (ic = n; ic < numCols; ++ic)
								if (ic % 2 == 0)
									applyColumnProps(cb, ic, layerProps);
								
						}
						
						if (styleProps.contains(337))
						{
							PropertySet layerProps = ((ResultHolder) styleProps
									.get(337)).properties;
							
							for (ic = n; ic < numCols; ++ic)
								if (ic % 2 != 0)
									applyColumnProps(cb, ic, layerProps);
								
						}
					}
					
				}
				
				// Edge layers come after banding, so they override band fills. The last column is
				// applied before the first, so in a one-column table the first-column layer 334
				// wins.
				if (flags.lastColumnSpecial && styleProps.contains(335))
				{
					PropertySet layerProps = ((ResultHolder) styleProps
							.get(335)).properties;
					applyColumnProps(cb, numCols - 1, layerProps);
				}
				
				if (flags.firstColumnSpecial && styleProps.contains(334))
				{
					PropertySet layerProps = ((ResultHolder) styleProps
							.get(334)).properties;
					applyColumnProps(cb, 0, layerProps);
				}
				
				// Rows use the same order, last row before first, so with one row layer 330 wins.
				// Row layers also override column layers in the cells they share.
				if (flags.lastRowSpecial && styleProps.contains(331))
				{
					PropertySet layerProps = ((ResultHolder) styleProps
							.get(331)).properties;
					applyRowProps(cb[numRows - 1], layerProps);
				}
				
				if (flags.firstRowSpecial && styleProps.contains(330))
				{
					PropertySet layerProps = ((ResultHolder) styleProps
							.get(330)).properties;
					applyRowProps(cb[0], layerProps);
				}
				
				// Corner cells are applied last and override every other layer. In a 1x1 grid all
				// four corner keys hit cell [0][0], and 339, applied last, wins.
				if (styleProps.contains(340))
				{
					PropertySet layerProps = ((ResultHolder) styleProps
							.get(340)).properties;
					applyCellProps(cb[numRows - 1][numCols - 1], layerProps);
				}
				
				if (styleProps.contains(341))
				{
					PropertySet layerProps = ((ResultHolder) styleProps
							.get(341)).properties;
					applyCellProps(cb[numRows - 1][0], layerProps);
				}
				
				if (styleProps.contains(338))
				{
					PropertySet layerProps = ((ResultHolder) styleProps
							.get(338)).properties;
					applyCellProps(cb[0][numCols - 1], layerProps);
				}
				
				if (styleProps.contains(339))
				{
					PropertySet layerProps = ((ResultHolder) styleProps
							.get(339)).properties;
					applyCellProps(cb[0][0], layerProps);
				}
			}
		}
		
		return cb;
	}
}
