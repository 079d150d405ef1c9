// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class EditState {
  public static boolean inlineEditing;
}
