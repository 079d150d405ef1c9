// GEN
package cn.norvavio.moffice.spreadsheet.ui.common;

public class OnDismissListener {
}
