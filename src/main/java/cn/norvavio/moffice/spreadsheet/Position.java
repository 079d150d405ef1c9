// GEN
package cn.norvavio.moffice.spreadsheet;

public class Position {
}
