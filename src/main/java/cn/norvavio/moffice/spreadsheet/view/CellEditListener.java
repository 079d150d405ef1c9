// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class CellEditListener {
}
