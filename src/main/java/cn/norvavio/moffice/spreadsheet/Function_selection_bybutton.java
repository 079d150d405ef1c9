// GEN
package cn.norvavio.moffice.spreadsheet;

public class Function_selection_bybutton {
}
