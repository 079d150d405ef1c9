// GEN
package cn.norvavio.moffice.spreadsheet;

public class Analytics {
  public static void init(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) { }
  public static void logEvent(String a0) { }
  public static void track(String a0) { }
}
