// GEN
package unnamed;

public enum LocaleCode {
  CODE_01, CODE_02, CODE_03, CODE_04, CODE_05, CODE_06, CODE_07, CODE_08, CODE_09, CODE_10, CODE_11, CODE_12, CODE_13, CODE_14, CODE_15, CODE_16, CODE_17, CODE_18, CODE_19, CODE_20, CODE_21, CODE_22, CODE_23, CODE_24, CODE_25, CODE_26, CODE_27, CODE_28, CODE_29, CODE_30, CODE_31, CODE_32, CODE_33, CODE_34, CODE_35, CODE_36, CODE_37, CODE_38, CODE_39, CODE_40, CODE_41, CODE_42, CODE_43;
  public static Object CODE_01;
  public static Object CODE_02;
  public static Object CODE_03;
  public static Object CODE_04;
  public static Object CODE_05;
  public static Object CODE_06;
  public static Object CODE_07;
  public static Object CODE_08;
  public static Object CODE_09;
  public static Object CODE_10;
  public static Object CODE_11;
  public static Object CODE_12;
  public static Object CODE_13;
  public static Object CODE_14;
  public static Object CODE_15;
  public static Object CODE_16;
  public static Object CODE_17;
  public static Object CODE_18;
  public static Object CODE_19;
  public static Object CODE_20;
  public static Object CODE_21;
  public static Object CODE_22;
  public static Object CODE_23;
  public static Object CODE_24;
  public static Object CODE_25;
  public static Object CODE_26;
  public static Object CODE_27;
  public static Object CODE_28;
  public static Object CODE_29;
  public static Object CODE_30;
  public static Object CODE_31;
  public static Object CODE_32;
  public static Object CODE_33;
  public static Object CODE_34;
  public static Object CODE_35;
  public static Object CODE_36;
  public static Object CODE_37;
  public static Object CODE_38;
  public static Object CODE_39;
  public static Object CODE_40;
  public static Object CODE_41;
  public static Object CODE_42;
  public static Object CODE_43;
}
