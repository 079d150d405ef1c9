// GEN
package unnamed;

public class FontRun {
  public boolean bold;
  public int color;
  public int end;
  public Object fontName;
  public Object fontSize;
  public boolean italic;
  public int start;
  public boolean strikethrough;
  public boolean subscript;
  public boolean superscript;
  public boolean underline;
}
