// GEN
package cn.norvavio.moffice;

public enum DocumentType {
  SPREADSHEET, SPREADSHEET_ALT;
}
