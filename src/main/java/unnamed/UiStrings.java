// GEN
package unnamed;

public class UiStrings {
  public static Object label1;
  public static Object label2;
  public static Object label3;
  public static Object label4;
  public static Object label5;
  public static Object label6;
  public static Object label7;
  public static Object label8;
  public static Object scale;
}
