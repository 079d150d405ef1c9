/*
 * Guesses a document's script from a sample of its text. detectScriptType sorts characters through
 * CharState into groups by charState.code and tallies four counters. It returns a code as soon as
 * one counter passes 50, or otherwise after about 100 counted characters. containsCjk scans until
 * any CJK code appears. Both read text in blocks through getChars, jump over a field when they
 * meet its start character, and write into the one static charState, reading it right after each
 * update.
 */
package unnamed;

import unnamed.FieldTable.Field;

/**
 * 语言探测类,探查语言类型
 */
public final class LanguageDetector {

    static CharState.Info charState = new CharState.Info();

    /**
     * 判断文档语言类型
     * 返回 1041、1042、2052 或 0; 文档为空时返回 -1
     */
    public static int detectScriptType(DocRange doc) {
        /**
         * *******************************************
         * 检测逻辑如下:
         * 1) 最多统计文档的100个字符
         * 2) 某一类字符数超过FIX, 则直接判定为该语言类型
         * 3) 否则取数量最多的一类
         * *******************************************
         */

        Check.assertNotNull("doc should not be null!", doc);
        if (doc == null) return -1;

        /** 文档长度 */
        final int len = doc.getLength();
        if (len <= 0) {
            return -1;
        }

        // typeU tallies the 1042 group, typeS the 1041 group, typeP neutral characters that follow
        // no script, and typeO runs of other characters.
        int typeU = 0, typeP = 0, typeS = 0, typeO = 0;

        /** 已处理的字符数 */
        int charCount = 0;
        /**
         * 期望的处理字符数
         */
        final int MAX_CHAR_COUNT = 100;
        /**
         * 判断是其他语言的程度上限
         */
        final int FIX = 50;

        int lastscript = 0; // 上一个判定的语言id
        boolean otherStart = false; // 其他

        // charCount grows only for classified characters, so digits, spaces and control characters
        // let the loop read past the first block.
        final int BUF_SIZE = Math.min(MAX_CHAR_COUNT, len);
        final char chars[] = new char[BUF_SIZE];
        final CharState state = CharState.create();

        // 意思是,通过循环指定的字符数,判断语言类型.总之是不能超过元素个数.
        for (int j=0; j < len && charCount < MAX_CHAR_COUNT; j+=BUF_SIZE) {

            // 获取当前块内字符
            int size = Math.min(len - j, BUF_SIZE);
            doc.getChars(j, j + size, chars, 0);

            for (int i=0;i<size; i++) {  // 遍历块中字符

                char ch = chars[i];

                // When a field starts here, j is set so that the loop's j += BUF_SIZE lands on the
                // field's end; e.g. BUF_SIZE 100 and a field ending at 250 give j = 150, then 250.
                if (ch == '\023') {
                    Field field = doc.getFields().fieldAt(j + i);
                    if (field != null) {
                        j = field.range.end() - BUF_SIZE;
                        break;                                    /* pass this type of field */
                    }
                }

                state.update(charState, ch);  // 获取新的具体的字符的 unicode范围 及 基本类型


                switch (charState.code) { // unicode字符范围

                case 35:
                case 106:
                case 131:
                case 139:
                case 140:
                    lastscript = 1042;
                    otherStart = false;
                    charCount ++;
                    typeU ++;
                    if (typeU > FIX) {
                        return 1042;
                    }
                    break;

                // 归入上一个判定的语言
                case 102:
                case 112:
                case 115:
                case 144:
                case 201:
                    // When lastscript is 0, the character goes to typeP instead, and only typeP
                    // can end the scan with 2052.
                    charCount ++;
                    otherStart = false;
                    if (lastscript == 1041) {
                        typeS ++;
                        if (typeS > FIX) {
                            return 1041;
                        }
                        break;
                    }
                    if (lastscript == 1042) {
                        typeU ++;
                        if (typeU > FIX) {
                            return 1042;
                        }
                        break;
                    }
                    typeP ++;
                    if (typeP > FIX) {
                        return 2052;
                    }
                    break;
                case 103:
                case 104:
                case 110:
                    lastscript = 1041;
                    charCount ++;
                    otherStart = false;
                    typeS ++;
                    if (typeS > FIX) {
                        return 1041;
                    }
                    break;

                default:
                    // Control characters and the 0x80 to 0xA0 range end an "other" run without
                    // being counted; digits neither count nor end a run.
                    if (ch <= 0x20 && ch >= 0x00) {
                        otherStart = false;
                    } else if (ch >= 0x80 && ch <= 0xa0) {
                        otherStart = false;
                    } else if (ch <= '9' && ch >= '0') {
                        // nothing
                    } else {
                        // Only the first character of an unbroken run counts; e.g. three such
                        // characters, a control character, then two more add 2 to typeO.
                        lastscript = 0;
                        if (otherStart == false) {
                            otherStart = true;
                            charCount ++;            // 非数字\非特殊字符 字符数
                            typeO ++;
                            if (typeO > FIX) {
                                return 0;
                            }
                        }
                    }
                    break;
                } // end switch

            }

        } // end for j(塊循环)


        // Ties go to the earlier candidate, because typeP and typeU are raised to the running
        // maximum and later groups must beat it strictly. E.g. P=5, O=3, U=5, S=6 gives 2052,
        // keeps it at U, then 1041; all zeros give 0.
        int nret = 0;

        if (typeP > typeO) {
            nret = 2052;
        } else {
            typeP = typeO;
        }
        if (typeU > typeP) {
            nret = 1042;
        } else {
            typeU = typeP;
        }
        if (typeS > typeU) {
            nret = 1041;
        }

        return nret;
    }

    
    /**
     * check if Chinese in the document
     * @param document
     * @return
     */
    public static final boolean isCjkDocument(DocRange document) {
        return containsCjk(document, 100);
    }

    /**
     * Find if Chinese(CJK) exist in the document
     * @param document
     * @param charCount
     * @return
     */
    public static final boolean containsCjk(DocRange document, int charCount) {
        if (document == null) return false;

        final int len = document.getLength();
        if (len <= 0) {
            return false;
        }

        // Blocks hold twice charCount characters, capped at the length, so isCjkDocument reads 200
        // at a time. charCount never shrinks, so the scan runs to the end unless a CJK code turns
        // up; a charCount of 0 skips the loop and gives false.
        final int BUF_SIZE = Math.min(charCount << 1, len);
        final char chars[] = new char[BUF_SIZE];
        final CharState state = CharState.create();

        for (int j=0; j < len && charCount > 0; j+=BUF_SIZE) {
            int size = Math.min(len - j, BUF_SIZE);    // 获取当前块内字符

            document.getChars(j, j + size, chars, 0);

            for (int i=0;i<size; i++) {  // 遍历当前块中的字符

                char ch = chars[i];

                if (ch == '\023') {
                    Field field = document.getFields().fieldAt(j + i);
                    if (field != null) {
                        j = field.range.end() - BUF_SIZE;
                        break;                                         /* pass this type of field */
                    }
                }

                state.update(charState, ch);

                if (CharClass.isCjkCode(charState.code)) { return true; }

            } // end for i(块内)

        } // end for j(大循环)

        return false;
    }
}
