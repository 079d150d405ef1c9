package unnamed;

/** Locale of number and date formats and of the standard header and footer texts, one per UI language (CODE_01 the default). */
public enum LocaleCode {
  CODE_01, CODE_02, CODE_03, CODE_04, CODE_05, CODE_06, CODE_07, CODE_08, CODE_09, CODE_10, CODE_11, CODE_12, CODE_13, CODE_14, CODE_15, CODE_16, CODE_17, CODE_18, CODE_19, CODE_20, CODE_21, CODE_22, CODE_23, CODE_24, CODE_25, CODE_26, CODE_27, CODE_28, CODE_29, CODE_30, CODE_31, CODE_32, CODE_33, CODE_34, CODE_35, CODE_36, CODE_37, CODE_38, CODE_39, CODE_40, CODE_41, CODE_42, CODE_43;
}
