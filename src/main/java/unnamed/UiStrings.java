package unnamed;

/** Screen texts and the grid's pixel scale kept where code without a Context can read them; set by the spreadsheet screen. */
public class UiStrings {
  public static String label1;
  public static String label2;
  public static String label3;
  public static String label4;
  public static String label5;
  public static String label6;
  public static String label7;
  public static String label8;
  public static float scale;
}
