// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class ActionHelper {
}
