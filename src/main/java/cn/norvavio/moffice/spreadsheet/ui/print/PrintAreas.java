package cn.norvavio.moffice.spreadsheet.ui.print;

import java.util.ArrayList;

import unnamed.CellRange;

/** A sheet's print areas, in the order they print. */
public class PrintAreas extends ArrayList<CellRange> {
}
