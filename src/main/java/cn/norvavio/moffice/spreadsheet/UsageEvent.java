// GEN
package cn.norvavio.moffice.spreadsheet;

public class UsageEvent {
  public static cn.norvavio.moffice.spreadsheet.Function_selection_bybutton function_selection_bybutton;
}
