package unnamed;

/**
 * 通过表格样式与表格参数构建单元格格式数组
 */
public final class CellFormatBuilder
{

	/**
	 * Only the fill is taken. A set without key 345 leaves the current fill.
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
	 * Returns null unless both dimensions are positive. Style 4095 returns plain defaults. Later
	 * steps overwrite earlier fills, so order sets precedence: whole table, 329, row bands, column
	 * bands, last column, first column, last row, first row, corners.
	 */
	public static CellBorderFormat[][] buildCellGrid(TextDocument txtDoc, int s, TableBandFlags flags, int numRows, int numCols)
	{
		CellBorderFormat cb[][] = null;
		
		if (numRows > 0 && numCols > 0)
		{
			cb = new CellBorderFormat[numRows][numCols];
			
			for (int d1_index = 0; d1_index < numRows; d1_index++)
				for (int d2_index = 0; d2_index < numCols; d2_index++)
					cb[d1_index][d2_index] = new CellBorderFormat();

			if (4095 != s)
			{
				StyleResolver sr = new StyleResolver(txtDoc.getDocumentModel());
				txtDoc.selectStyle(s);
				
				PropertySet propertyset = sr.getStyleProps(s);
				applyGridProps(cb, propertyset);
				
				if (propertyset.contains(329))
				{
					PropertySet propertyset2 = ((ResultHolder) propertyset
							.get(329)).properties;
					applyGridProps(cb, propertyset2);
				}
				
				if (flags.applyRowBanding)
				{
					// With a special first row, 332 goes to odd rows and 333 to even rows,
					// otherwise the reverse. Example: with 4 rows and a first-row style, 332 fills
					// rows 1 and 3.
					if (flags.firstRowSpecial && propertyset.contains(330))
					{
						int ir = 0, n;
						
						if (propertyset.contains(332))
						{
							PropertySet propertyset2 = ((ResultHolder) propertyset
									.get(332)).properties;
							
							for (n = ir; n < numRows; ++n)
								if (n % 2 != 0)
									applyRowProps(cb[n], propertyset2);
								
						}
						
						if (propertyset.contains(333))
						{
							PropertySet propertyset2 = ((ResultHolder) propertyset
									.get(333)).properties;
							
							for (n = ir; n < numRows; ++n)
								if (n % 2 == 0)
									applyRowProps(cb[n], propertyset2);
								
						}
					}
					else
					{
						int n = 0, ir;
						
						if (propertyset.contains(332))
						{
							PropertySet propertyset2 = ((ResultHolder) propertyset
									.get(332)).properties;
							
							for (ir = n; ir < numRows; ++ir)
								if (ir % 2 == 0)
									applyRowProps(cb[ir], propertyset2);
								
						}
						
						if (propertyset.contains(333))
						{
							PropertySet propertyset2 = ((ResultHolder) propertyset
									.get(333)).properties;
							
							for (ir = n; ir < numRows; ++ir)
								if (ir % 2 != 0)
									applyRowProps(cb[ir], propertyset2);
						}
					}
				}
				
				if (flags.applyColumnBanding)
				{
					// Columns follow the same pattern with 334, 336 and 337.
					if (flags.firstColumnSpecial && propertyset
							.contains(334))
					{
						int ic = 0, n;
						
						if (propertyset.contains(336))
						{
							PropertySet propertyset2 = ((ResultHolder) propertyset
									.get(336)).properties;
							
							for (n = ic; n < numCols; ++n)
								if (n % 2 != 0)
									applyColumnProps(cb, n, propertyset2);
								
						}
						
						if (propertyset.contains(337))
						{
							PropertySet propertyset2 = ((ResultHolder) propertyset
									.get(337)).properties;
							
							for (n = ic; n < numCols; ++n)
								if (n % 2 == 0)
									applyColumnProps(cb, n, propertyset2);
								
						}
					}
					else
					{
						int n = 0, ic;
						
						if (propertyset.contains(336))
						{
							PropertySet propertyset2 = ((ResultHolder) propertyset
									.get(336)).properties;
							
							for (ic = n; ic < numCols; ++ic)
								if (ic % 2 == 0)
									applyColumnProps(cb, ic, propertyset2);
								
						}
						
						if (propertyset.contains(337))
						{
							PropertySet propertyset2 = ((ResultHolder) propertyset
									.get(337)).properties;
							
							for (ic = n; ic < numCols; ++ic)
								if (ic % 2 != 0)
									applyColumnProps(cb, ic, propertyset2);
								
						}
					}
					
				}
				
				if (flags.lastColumnSpecial && propertyset.contains(335))
				{
					PropertySet propertyset2 = ((ResultHolder) propertyset
							.get(335)).properties;
					applyColumnProps(cb, numCols - 1, propertyset2);
				}
				
				if (flags.firstColumnSpecial && propertyset.contains(334))
				{
					PropertySet propertyset2 = ((ResultHolder) propertyset
							.get(334)).properties;
					applyColumnProps(cb, 0, propertyset2);
				}
				
				if (flags.lastRowSpecial && propertyset.contains(331))
				{
					PropertySet propertyset2 = ((ResultHolder) propertyset
							.get(331)).properties;
					applyRowProps(cb[numRows - 1], propertyset2);
				}
				
				if (flags.firstRowSpecial && propertyset.contains(330))
				{
					PropertySet propertyset2 = ((ResultHolder) propertyset
							.get(330)).properties;
					applyRowProps(cb[0], propertyset2);
				}
				
				// Corners go last so they win: 340 bottom right, 341 bottom left, 338 top right,
				// 339 top left.
				if (propertyset.contains(340))
				{
					PropertySet propertyset2 = ((ResultHolder) propertyset
							.get(340)).properties;
					applyCellProps(cb[numRows - 1][numCols - 1], propertyset2);
				}
				
				if (propertyset.contains(341))
				{
					PropertySet propertyset2 = ((ResultHolder) propertyset
							.get(341)).properties;
					applyCellProps(cb[numRows - 1][0], propertyset2);
				}
				
				if (propertyset.contains(338))
				{
					PropertySet propertyset2 = ((ResultHolder) propertyset
							.get(338)).properties;
					applyCellProps(cb[0][numCols - 1], propertyset2);
				}
				
				if (propertyset.contains(339))
				{
					PropertySet propertyset2 = ((ResultHolder) propertyset
							.get(339)).properties;
					applyCellProps(cb[0][0], propertyset2);
				}
			}
		}
		
		return cb;
	}
}
