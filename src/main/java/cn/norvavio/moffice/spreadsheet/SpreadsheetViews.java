package cn.norvavio.moffice.spreadsheet;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.view.BackBoardView;

/** The statistics panel and the document view behind it, as the panel reaches them. */
public class SpreadsheetViews {
  public static BackBoardView backBoardView;
  public static View backgroundView;
}
