package cn.norvavio.moffice.spreadsheet;

import cn.norvavio.moffice.OfficeApp;

/** The spreadsheet's usage events, counted by OfficeApp's statistics. */
public class Analytics {
  /** Counts the start of a spreadsheet editor as "et_open". */
  public static void init(Spreadsheet spreadsheet) {
    OfficeApp.getInstance().trackEvent(spreadsheet, "et_open");
  }

  public static void logEvent(String event) {
    OfficeApp.getInstance().trackEvent(event);
  }

  public static void track(String event) {
    OfficeApp.getInstance().trackEvent(event);
  }
}
