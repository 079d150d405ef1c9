/*
 * Turns a PropertySet of formatting values into encoded sprm byte arrays and returns their
 * combined size. encodeSprms checks a fixed sequence of numbered property keys. For each key that
 * is present, it converts the value and hands it to SprmWriter, which appends to the writeTo list,
 * so output order follows the order of the checks. Keys 88 to 99 are first encoded recursively by
 * buildNestedSprms and then wrapped as one length-prefixed variable sprm. Revision keys are
 * handled by buildStyleRunSetupProperties only when an authors list is given, and that method may
 * call encodeSprms again. Font and author values become indices returned by PropertyUtils lookups
 * into the fontHolders and authors lists, so the same lists must travel with the output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stateless holder of static encoding routines; every method works only on its arguments.
 */
public final class SprmEncoder {

    /**
     * Appends one sprm per present property to writeTo and returns the sum of the values that
     * SprmWriter.addSprm and addVariableSprm return for them. Some keys (11, 41, 42, 68) emit two
     * sprms each, and key 11 is read in two separate places, so it contributes two sprms under
     * different codes. When authors is null, the revision keys 45, 46 and 48 are ignored.
     * buildNestedSprms relies on this by passing null.
     */
    public static int encodeSprms(PropertySet props, ArrayList<FontEntry> fontHolders,
                                  Map<Integer, Integer> styleIdMap, ArrayList<String> authors, ArrayList<byte[]> writeTo) {
        int size = 0;
        // A null property set produces nothing and reports size 0, before writeTo is touched.
        if (props == null) {
            return 0;
        }
        // With a null writeTo the sprms go into a throwaway local list, so the caller still gets
        // the size but not the bytes. The same list is passed on to the revision step and its
        // recursion.
        if (writeTo == null) {
            writeTo = new ArrayList<>();
        }

        Object propLeftIndent = props.get(54);
        if (propLeftIndent != null) {
            // Values that go through PropertyUtils.toIntValue are converted by that helper,
            // whereas entries read with a bare (int) cast must hold an Integer or the cast throws
            // ClassCastException.
            int indent = PropertyUtils.toIntValue(propLeftIndent);
            size += SprmWriter.addSprm((short) 2048, indent, null, writeTo);
        }

        Object propRightIndent = props.get(55);
        if (propRightIndent != null) {
            int indent = PropertyUtils.toIntValue(propRightIndent);
            size += SprmWriter.addSprm((short) 2049, indent, null, writeTo);
        }

        Object propFirstLine = props.get(58);
        if (propFirstLine != null) {
            int indent = PropertyUtils.toIntValue(propFirstLine);
            size += SprmWriter.addSprm((short) 2050, indent, null, writeTo);
        }

        Object propSpaceBefore = props.get(31);
        if (propSpaceBefore != null) {
            int val = PropertyUtils.toIntValue(propSpaceBefore);
            size += SprmWriter.addSprm((short) 2054, val, null, writeTo);
        }

        Object propOutlineLevel = props.get(59);
        if (propOutlineLevel != null) {
            // A bare (int) cast on an Object unboxes only an Integer; any other boxed type fails
            // here rather than being converted.
            int outlineLvl = (int) propOutlineLevel;
            size += SprmWriter.addSprm((short) 18439, outlineLvl, null, writeTo);
        }

        Object propFontSize = props.get(20);
        Object propFontAscii = props.get(19);
        // This sprm is emitted only when both key 20 and key 19 are set; either one alone produces
        // nothing here.
        if (propFontSize != null && propFontAscii != null) {
            // font index in the low half, size in the high half
            byte[] fontSizeVal = new byte[4];
            // The index comes from the fontHolders list, and the third argument is the fallback
            // name handed to the lookup.
            int asciiFontIdx = PropertyUtils.findOrAddFont(fontHolders, (String) propFontAscii, "Times New Roman");
            LittleEndianReader.putShort(fontSizeVal, 0, (short) asciiFontIdx);
            LittleEndianReader.putShort(fontSizeVal, 2, (short) (int) propFontSize);
            // Reads the four bytes back as one int, so both halves travel in the single int
            // parameter of addSprm. For example, font index 3 and size 24 give 24 * 65536 + 3 =
            // 1572867.
            int sprmVal = LittleEndianReader.getInt(fontSizeVal);
            size += SprmWriter.addSprm((short) 27145, sprmVal, null, writeTo);
        }

        Object propSpaceAfter = props.get(30);
        if (propSpaceAfter != null) {
            int val = PropertyUtils.toIntValue(propSpaceAfter);
            size += SprmWriter.addSprm((short) 2058, val, null, writeTo);
        }

        Object propLineSpacing = props.get(15);
        if (propLineSpacing != null) {
            int linespacing = (int) propLineSpacing;
            size += SprmWriter.addSprm((short) 10764, linespacing, null, writeTo);
        }

        Object propKeepTogether = props.get(60);
        if (propKeepTogether != null) {
            int flag = PropertyUtils.toIntValue(propKeepTogether);
            size += SprmWriter.addSprm((short) 2065, flag, null, writeTo);
        }

        Object propPunctuationCompression = props.get(51);
        if (propPunctuationCompression != null) {
            int punctuationCompression = (int) propPunctuationCompression;
            size += SprmWriter.addSprm((short) 26645, punctuationCompression, null, writeTo);
        }

        Object propSpaceAdjust = props.get(50);
        if (propSpaceAdjust != null) {
            int spaceAdjust = (int) propSpaceAdjust;
            size += SprmWriter.addSprm((short) 26646, spaceAdjust, null, writeTo);
        }

        Object propWidowControl = props.get(49);
        if (propWidowControl != null) {
            int widowControl = (int) propWidowControl;
            size += SprmWriter.addSprm((short) 26647, widowControl, null, writeTo);
        }

        Object propPageBreak = props.get(61);
        if (propPageBreak != null) {
            int pagebreak = PropertyUtils.toIntValue(propPageBreak);
            size += SprmWriter.addSprm((short) 2072, pagebreak, null, writeTo);
        }

        // The tab count is passed as a two-byte operand array with a zero int parameter, unlike
        // the scalar properties above.
        Object propTabCount = props.get(62);
        if (propTabCount != null) {
            int tabcount = (int) propTabCount;
            byte[] tabcountVal = new byte[2];
            LittleEndianReader.putShort(tabcountVal, 0, (short) tabcount);
            size += SprmWriter.addSprm((short) -14310, 0, tabcountVal, writeTo);
        }

        // The stored style id is remapped through styleIdMap before being written, so styleIdMap
        // must be non-null whenever key 2 holds an id other than 4095.
        Object propStyleId = props.get(2);
        if (propStyleId != null) {
            int styleId = (int) propStyleId;
            // Id 4095 is skipped outright. An id with no entry in styleIdMap is also skipped
            // silently, so no style sprm is emitted for it.
            if (styleId != 4095) {
                Integer styleNewId = styleIdMap.get(styleId);
                if (styleNewId != null) {
                    size += SprmWriter.addSprm((short) 18992, styleNewId, null, writeTo);
                }
            }
        }

        Object propTableDepth = props.get(12);
        if (propTableDepth != null) {
            int tableDepth = (int) propTableDepth;
            size += SprmWriter.addSprm((short) 10804, tableDepth, null, writeTo);
        }

        Object propLeftMargin = props.get(5);
        if (propLeftMargin != null) {
            int leftMargin = PropertyUtils.toIntValue(propLeftMargin);
            size += SprmWriter.addSprm((short) 2101, leftMargin, null, writeTo);
        }

        Object propRightMargin = props.get(6);
        if (propRightMargin != null) {
            int rightMargin = PropertyUtils.toIntValue(propRightMargin);
            size += SprmWriter.addSprm((short) 2102, rightMargin, null, writeTo);
        }

        // Only values 1 and 2 emit anything, each as a flag of 1 under a different sprm code; any
        // other value is ignored.
        Object propLeftVerticalAlignment = props.get(7);
        if (propLeftVerticalAlignment != null) {
            int alignment = (int) propLeftVerticalAlignment;
            if (alignment == 1) {
                size += SprmWriter.addSprm((short) 2103, 1, null, writeTo);
            } else if (alignment == 2) {
                size += SprmWriter.addSprm((short) 10835, 1, null, writeTo);
            }
        }

        Object propTopMargin = props.get(21);
        if (propTopMargin != null) {
            int topMargin = PropertyUtils.toIntValue(propTopMargin);
            size += SprmWriter.addSprm((short) 2104, topMargin, null, writeTo);
        }

        Object propBottomMargin = props.get(63);
        if (propBottomMargin != null) {
            int bottomMargin = PropertyUtils.toIntValue(propBottomMargin);
            size += SprmWriter.addSprm((short) 2105, bottomMargin, null, writeTo);
        }

        Object propGutterMargin = props.get(16);
        if (propGutterMargin != null) {
            int gutterMargin = PropertyUtils.toIntValue(propGutterMargin);
            size += SprmWriter.addSprm((short) 2106, gutterMargin, null, writeTo);
        }

        Object propHeaderMargin = props.get(17);
        if (propHeaderMargin != null) {
            int headerMargin = PropertyUtils.toIntValue(propHeaderMargin);
            size += SprmWriter.addSprm((short) 2107, headerMargin, null, writeTo);
        }

        Object propFooterMargin = props.get(18);
        if (propFooterMargin != null) {
            int footerMargin = PropertyUtils.toIntValue(propFooterMargin);
            size += SprmWriter.addSprm((short) 2108, footerMargin, null, writeTo);
        }

        // Remaps the stored alignment code to the written value through the switch below. Codes 0
        // to 3 and 7 map to themselves, while others move, for example 4 to 6, 6 to 20 and 9 to
        // 39. Any code outside 0 to 17 falls to the default and is written as 0, so an unknown
        // code still emits a sprm.
        Object propAlignment = props.get(8);
        if (propAlignment != null) {
            int val;
            switch ((int) propAlignment) {
                case 0: {
                    val = 0;
                    break;
                }
                case 1: {
                    val = 1;
                    break;
                }
                case 2: {
                    val = 2;
                    break;
                }
                case 3: {
                    val = 3;
                    break;
                }
                case 4: {
                    val = 6;
                    break;
                }
                case 5: {
                    val = 4;
                    break;
                }
                case 6: {
                    val = 20;
                    break;
                }
                case 7: {
                    val = 7;
                    break;
                }
                case 8: {
                    val = 23;
                    break;
                }
                case 9: {
                    val = 39;
                    break;
                }
                case 10: {
                    val = 55;
                    break;
                }
                case 11: {
                    val = 9;
                    break;
                }
                case 12: {
                    val = 25;
                    break;
                }
                case 13: {
                    val = 10;
                    break;
                }
                case 14: {
                    val = 26;
                    break;
                }
                case 15: {
                    val = 11;
                    break;
                }
                case 16: {
                    val = 27;
                    break;
                }
                case 17: {
                    val = 43;
                    break;
                }
                default: {
                    val = 0;
                    break;
                }
            }
            // Written once per present key 8, whatever case was chosen.
            size += SprmWriter.addSprm((short) 10814, val, null, writeTo);
        }

        Object propFrameColor = props.get(9);
        if (propFrameColor != null) {
            int color = (int) propFrameColor;
            // The colour passes through PropertyUtils.swapColorBytes before encoding, so the
            // stored int is not written as is.
            int val = PropertyUtils.swapColorBytes(color);
            size += SprmWriter.addSprm((short) 26743, val, null, writeTo);
        }

        Object propTableMeasureUnit = props.get(24);
        if (propTableMeasureUnit != null) {
            // This key must hold a Float; the bare cast fails on a Double or Integer.
            // NumberConverter.toTwips turns it into the int parameter.
            float measureUnit = (float) propTableMeasureUnit;
            int val = NumberConverter.toTwips(measureUnit);
            size += SprmWriter.addSprm((short) -30656, val, null, writeTo);
        }

        Object propBorderColor = props.get(11);
        if (propBorderColor != null) {
            int color = (int) propBorderColor;
            // Key 11 is converted here through ByteUtils.toColorIndex; the same key is encoded
            // again further down under a different sprm code with swapColorBytes.
            int val = ByteUtils.toColorIndex(color);
            size += SprmWriter.addSprm((short) 10818, val, null, writeTo);
        }

        Object propBorderTop = props.get(10);
        if (propBorderTop != null) {
            float borderTop = (float) propBorderTop;
            // The two border widths read from keys 10 and 25 are floats converted with
            // NumberConverter.toHalfPoints before writing.
            int val = NumberConverter.toHalfPoints(borderTop);
            size += SprmWriter.addSprm((short) 19011, val, null, writeTo);
        }

        Object propBorderBottom = props.get(25);
        if (propBorderBottom != null) {
            float borderBottom = (float) propBorderBottom;
            int val = NumberConverter.toHalfPoints(borderBottom);
            size += SprmWriter.addSprm((short) 18501, val, null, writeTo);
        }

        Object propSmallerFontSizePercentage = props.get(13);
        if (propSmallerFontSizePercentage != null) {
            int smallerFontSizePercentage = (int) propSmallerFontSizePercentage;
            size += SprmWriter.addSprm((short) 10824, smallerFontSizePercentage, null, writeTo);
        }

        Object propBorderRight = props.get(26);
        if (propBorderRight != null) {
            float borderRight = (float) propBorderRight;
            int val = NumberConverter.toHalfPoints(borderRight);
            size += SprmWriter.addSprm((short) 18507, val, null, writeTo);
        }

        Object propHorizontalVertical = props.get(64);
        if (propHorizontalVertical != null) {
        	ByteValuePair hv = (ByteValuePair) propHorizontalVertical;
        	// Packs the pair into one int with high shifted up eight bits, so high 1 and low 2
        	// give 258.
        	size += SprmWriter.addSprm((short) 18510, ((hv.high<<8) + hv.low), null, writeTo);
        }

        Object propMirrorIndent = props.get(65);
        if (propMirrorIndent != null) {
            int mirrorIndent = PropertyUtils.toIntValue(propMirrorIndent);
            size += SprmWriter.addSprm((short) 2132, mirrorIndent, null, writeTo);
        }

        Object propAutoSpaceDE = props.get(28);
        if (propAutoSpaceDE != null) {
            int autoSpace = PropertyUtils.toIntValue(propAutoSpaceDE);
            size += SprmWriter.addSprm((short) 2133, autoSpace, null, writeTo);
        }

        Object propAutoSpaceDN = props.get(66);
        if (propAutoSpaceDN != null) {
            int autoSpace = PropertyUtils.toIntValue(propAutoSpaceDN);
            size += SprmWriter.addSprm((short) 2136, autoSpace, null, writeTo);
        }

        // Each of the next two properties writes the same value under two sprm codes, so one entry
        // yields two sprms and adds both sizes.
        Object propKinshoku = props.get(41);
        if (propKinshoku != null) {
            int kinshoku = (int) propKinshoku;

            size += SprmWriter.addSprm((short) 18541, kinshoku, null, writeTo);

            size += SprmWriter.addSprm((short) 18547, kinshoku, null, writeTo);
        }

        Object propWrapChars = props.get(42);
        if (propWrapChars != null) {
            int wrapChars = (int) propWrapChars;

            size += SprmWriter.addSprm((short) 18542, wrapChars, null, writeTo);

            size += SprmWriter.addSprm((short) 18548, wrapChars, null, writeTo);
        }

        Object propPrintBodyBeforeHeader = props.get(43);
        if (propPrintBodyBeforeHeader != null) {
            int printBodyBeforeHeaderAndFooter = (int) propPrintBodyBeforeHeader;
            size += SprmWriter.addSprm((short) 18527, printBodyBeforeHeaderAndFooter, null, writeTo);
        }

        // Keys 3, 4 and 35 each resolve a font name to an index in fontHolders. Key 4 is the only
        // one of them given a different fallback string than the other two.
        Object propFontAsciiOverride = props.get(3);
        if (propFontAsciiOverride != null) {
            int val = PropertyUtils.findOrAddFont(fontHolders, (String) propFontAsciiOverride, "Times New Roman");
            size += SprmWriter.addSprm((short) 19023, val, null, writeTo);
        }

        Object propFontEastAsiaOverride = props.get(4);
        if (propFontEastAsiaOverride != null) {
            int val = PropertyUtils.findOrAddFont(fontHolders, (String) propFontEastAsiaOverride, "\u5b8b\u4f53");
            size += SprmWriter.addSprm((short) 19024, val, null, writeTo);
        }

        Object propFontCSOverride = props.get(35);
        if (propFontCSOverride != null) {
            int val = PropertyUtils.findOrAddFont(fontHolders, (String) propFontCSOverride, "Times New Roman");
            size += SprmWriter.addSprm((short) 19025, val, null, writeTo);
        }

        // The float goes through NumberConverter.toPercent, so this key must hold a Float.
        Object propFontWidthEffect = props.get(23);
        if (propFontWidthEffect != null) {
            float fontWidthEffect = (float) propFontWidthEffect;
            int val = NumberConverter.toPercent(fontWidthEffect);
            size += SprmWriter.addSprm((short) 18514, val, null, writeTo);
        }

        Object propEastAsianTypoAdjust = props.get(29);
        if (propEastAsianTypoAdjust != null) {
            int autoSpace = PropertyUtils.toIntValue(propEastAsianTypoAdjust);
            size += SprmWriter.addSprm((short) 2134, autoSpace, null, writeTo);
        }

        Object propFontSizeOverride = props.get(67);
        if (propFontSizeOverride != null) {
            int val = (int) propFontSizeOverride;
            size += SprmWriter.addSprm((short) 10329, val, null, writeTo);
        }

        // Maps each ToggleState to a written byte value: OFF 0, ON 1, CURRENT 128, OPPOSITE 129.
        // The default case writes 0.
        Object propBold = props.get(57);
        if (propBold != null) {
            ToggleState bold = (ToggleState) propBold;
            int val;
            switch (bold) {
                case OFF: {
                    val = 0;
                    break;
                }
                case ON: {
                    val = 1;
                    break;
                }
                case CURRENT: {
                    val = 128;
                    break;
                }
                case OPPOSITE: {
                    val = 129;
                    break;
                }
                default: {
                    val = 0;
                    break;
                }
            }
            size += SprmWriter.addSprm((short) 2138, val, null, writeTo);
        }

        Object propItalic = props.get(38);
        if (propItalic != null) {
            int autoSpace = PropertyUtils.toIntValue(propItalic);
            size += SprmWriter.addSprm((short) 2140, autoSpace, null, writeTo);
        }

        Object propCaps = props.get(39);
        if (propCaps != null) {
            int autoSpace = PropertyUtils.toIntValue(propCaps);
            size += SprmWriter.addSprm((short) 2141, autoSpace, null, writeTo);
        }

        // Key 36 is resolved through the same font lookup and fallback as the ASCII font keys.
        Object propMsoFontHint = props.get(36);
        if (propMsoFontHint != null) {
            int val = PropertyUtils.findOrAddFont(fontHolders, (String) propMsoFontHint, "Times New Roman");
            size += SprmWriter.addSprm((short) 19038, val, null, writeTo);
        }

        // Key 44 must hold an Integer, which ByteUtils.toColorIndex converts before writing.
        Object propColorIndex = props.get(44);
        if (propColorIndex != null) {
            int colorIndex = (int) propColorIndex;
            int val = ByteUtils.toColorIndex(colorIndex);
            size += SprmWriter.addSprm((short) 19040, val, null, writeTo);
        }

        Object propFontEngrave = props.get(37);
        if (propFontEngrave != null) {
            float fontEngrave = (float) propFontEngrave;
            int val = NumberConverter.toHalfPoints(fontEngrave);
            size += SprmWriter.addSprm((short) 19041, val, null, writeTo);
        }

        // One BorderSpec produces two sprms. First comes the compact value from toBorderCompat,
        // then the eight-byte BorderCode written by toBorder into val2 and passed as a byte
        // operand.
        Object propTopBorder = props.get(68);
        if (propTopBorder != null) {
            int val = PropertyUtils.toBorderCompat((BorderSpec) propTopBorder).getValue();
            size += SprmWriter.addSprm((short) 26725, val, null, writeTo);
            byte[] val2 = new byte[8];
            BorderSpec border = (BorderSpec) propTopBorder;
            BorderCode borderCode = PropertyUtils.toBorder(border);
            borderCode.writeTo(val2, 0);
            size += SprmWriter.addSprm((short) -13710, 0, val2, writeTo);
        }

        Object propComplexScript = props.get(27);
        if (propComplexScript != null) {
            int complexScript = PropertyUtils.toIntValue(propComplexScript);
            size += SprmWriter.addSprm((short) 2152, complexScript, null, writeTo);
        }

        Object propImeHint = props.get(40);
        if (propImeHint != null) {
            int autoSpace = (int) propImeHint;
            size += SprmWriter.addSprm((short) 10351, autoSpace, null, writeTo);
        }

        // Second use of key 11, here written as a byte-swapped int under its own sprm code. Both
        // branches below emit the same value.
        Object propBorderColor5 = props.get(11);
        if (propBorderColor5 != null) {
            Integer color = (Integer) propBorderColor5;
            int internalColor = PropertyUtils.swapColorBytes(color);
            if (internalColor == -16777216) {
                size += SprmWriter.addSprm((short) 26736, -16777216, null, writeTo);
            } else {
                size += SprmWriter.addSprm((short) 26736, internalColor, null, writeTo);
            }
        }

        // Builds a ten-byte operand: top in bytes 0 to 3, bottom in bytes 4 to 7 and rotation in
        // bytes 8 to 9, each converted by PropertyUtils.
        Object propTCWidth = props.get(14);
        if (propTCWidth != null) {
            CellStyle cellStyle = (CellStyle) propTCWidth;
            byte[] tcCellStyle = new byte[10];
            int rotation = cellStyle.getRotation();
            System.arraycopy(PropertyUtils.intToBytes(cellStyle.getTop()), 0, tcCellStyle, 0, 4);
            System.arraycopy(PropertyUtils.intToBytes(cellStyle.getBottom()), 0, tcCellStyle, 4, 4);
            // A rotation of 0xFFFF is written as 0. Any other value is cast to short, so 90 stays
            // 90 and only the low sixteen bits are kept.
            System.arraycopy(PropertyUtils.shortToBytes((short) ((rotation == 0xFFFF) ? 0 : rotation)), 0, tcCellStyle,
                    8, 2);
            size += SprmWriter.addSprm((short) -13711, 0, tcCellStyle, writeTo);
        }

        Object propSubSuperScript = props.get(69);
        if (propSubSuperScript != null) {
            int subSuperScript = PropertyUtils.toIntValue(propSubSuperScript);
            size += SprmWriter.addSprm((short) 2165, subSuperScript, null, writeTo);
        }

        // Eight-byte operand: the width converted to twips in the first four bytes and the id in
        // the next four.
        Object propFitTextInfo = props.get(70);
        if (propFitTextInfo != null) {
            final FitTextInfo ftInfo = (FitTextInfo) propFitTextInfo;
            Assertions.assertNotNull("fitText should not be null", ftInfo);

            byte[] val = new byte[8];
            LittleEndianReader.putInt(val, 0, NumberConverter.toTwips(ftInfo.width));
            LittleEndianReader.putInt(val, 4, ftInfo.id);
            size += SprmWriter.addSprm((short) -13706, 0, val, writeTo);
        }

        // Six-byte operand: two bytes of flags followed by the four-byte id.
        Object propCoreAsianLayout = props.get(71);
        if (propCoreAsianLayout != null) {
            final EastAsianLayoutInfo coreAsianLayoutInfo = (EastAsianLayoutInfo) propCoreAsianLayout;
            Assertions.assertNotNull("coreAsianLayout should not be null", coreAsianLayoutInfo);

            byte[] val = new byte[6];
            ListOverrideReader lfoData = new ListOverrideReader();
            // Layout type 2 sets the combine flags and type 1 sets the vertical flags. Any other
            // type leaves the ListOverrideReader flags as constructed, so the flags field is
            // written without these changes.
            if (coreAsianLayoutInfo.layoutType == 2) {
                lfoData.setCombine(true);
                lfoData.setCombineBrackets(coreAsianLayoutInfo.combineBrackets);
            } else if (coreAsianLayoutInfo.layoutType == 1) {
                lfoData.setVertical(true);
                lfoData.setVerticalCompress(coreAsianLayoutInfo.vertCompress);
            }
            LittleEndianReader.putShort(val, 0, lfoData.getFlags());
            LittleEndianReader.putInt(val, 2, coreAsianLayoutInfo.id);
            size += SprmWriter.addSprm((short) -13704, 0, val, writeTo);
        }

        Object propBackColor = props.get(22);
        if (propBackColor != null) {
            ColorTable backColor = (ColorTable) propBackColor;
            // The ColorTable object supplies its own int through getValue; no conversion is
            // applied here.
            size += SprmWriter.addSprm((short) 10361, backColor.getValue(), null, writeTo);
        }

        Object propPBiDi = props.get(72);
        if (propPBiDi != null) {
            int val = PropertyUtils.toIntValue(propPBiDi);
            size += SprmWriter.addSprm((short) 2178, val, null, writeTo);
        }

        Object propBiDi = props.get(73);
        if (propBiDi != null) {
            int autoSpace = (int) propBiDi;
            size += SprmWriter.addSprm((short) 10886, autoSpace, null, writeTo);
        }

        // Key 33 is written as a plain int under its own sprm code with no unit conversion.
        Object propBorderTop10 = props.get(33);
        if (propBorderTop10 != null) {
            int height = (int) propBorderTop10;
            size += SprmWriter.addSprm((short) 26759, height, null, writeTo);
        }

        Object propAlignmentFarEast = props.get(34);
        if (propAlignmentFarEast != null) {
            int alignmentFarEast = (int) propAlignmentFarEast;
            size += SprmWriter.addSprm((short) 18568, alignmentFarEast, null, writeTo);
        }

        Object propHideMarkInEndNote = props.get(74);
        if (propHideMarkInEndNote != null) {
            int flag = PropertyUtils.toIntValue(propHideMarkInEndNote);
            size += SprmWriter.addSprm((short) 10896, flag, null, writeTo);
        }

        // nested property groups: a length byte followed by the encoded group
        Object propListStyle = props.get(88);
        if (propListStyle != null) {
            // Keys 88 to 99 all follow this pattern and differ only in the type passed to
            // buildNestedSprms. The types 1, 2, 64, 128, 4, 8, 16, 32, 256, 512, 1024 and 2048 are
            // each distinct single bits.
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propListStyle,(short) 1, styleIdMap, fontHolders);
            // The buffer holds one leading length byte plus sprms.size() bytes for the group,
            // which writeTo fills from offset 1.
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            // Only the low eight bits of the group size fit in this length byte, so a size of 300
            // would be stored as 44.
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            // All nested groups share one variable-length sprm code; the group's own type set in
            // buildNestedSprms tells them apart.
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propTableStyle = props.get(89);
        if (propTableStyle != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propTableStyle, (short) 2, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propNewCoreMargin = props.get(90);
        if (propNewCoreMargin != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propNewCoreMargin, (short) 64,
                    styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propSecPara = props.get(91);
        if (propSecPara != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propSecPara, (short) 128, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propTopLevelTable = props.get(92);
        if (propTopLevelTable != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propTopLevelTable, (short) 4, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propTopLevelRow = props.get(93);
        if (propTopLevelRow != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propTopLevelRow, (short) 8, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propPicture = props.get(94);
        if (propPicture != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propPicture, (short) 16, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propTextbox = props.get(95);
        if (propTextbox != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propTextbox, (short) 32, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propNumbering = props.get(96);
        if (propNumbering != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propNumbering, (short) 256, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propRevisionMark = props.get(97);
        if (propRevisionMark != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propRevisionMark, (short) 512, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propObjectLocation = props.get(98);
        if (propObjectLocation != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propObjectLocation, (short) 1024, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }

        Object propWzTofPrefix = props.get(99);
        if (propWzTofPrefix != null) {
            final SprmGroup sprms = buildNestedSprms((ResultHolder) propWzTofPrefix, (short) 2048, styleIdMap, fontHolders);
            byte[] grpPrlAndIstdSprmContent = new byte[sprms.size() + 1];
            grpPrlAndIstdSprmContent[0] = (byte) sprms.size();
            sprms.writeTo(grpPrlAndIstdSprmContent, 1);
            size += SprmWriter.addVariableSprm((short) -14746, grpPrlAndIstdSprmContent, writeTo);
        }
        // Revision data is encoded only when an authors list is supplied. The nested-group path
        // passes null, so revision sprms never appear inside those groups.
        if (authors != null) {
            size += buildStyleRunSetupProperties(props, fontHolders, styleIdMap, authors, writeTo);
        }
        return size;
    }

    /**
     * Encodes revision properties 46, 45 and 48 into the same writeTo list and returns the summed
     * sizes. Author text becomes an index into authors, and date-times become a four-byte packed
     * value.
     */
    private static int buildStyleRunSetupProperties(PropertySet props, ArrayList<FontEntry> fontHolders,
            Map<Integer, Integer> styleIdMap, ArrayList<String> authors, ArrayList<byte[]> writeTo) {
        int size = 0;
        if (props == null) {
            return size;
        }
        // As in encodeSprms, a null list makes the bytes go nowhere while the size is still
        // counted.
        if (writeTo == null) {
            writeTo = new ArrayList<byte[]>();
        }

        Object propDeleteAuthor = props.get(46);
        if (propDeleteAuthor != null) {
            RevisionInfo revisionInfo = (RevisionInfo) propDeleteAuthor;
            String text = revisionInfo.getText();
            DateTimeValue dateTimeValue = revisionInfo.getDateTime();
            // Text and date are emitted independently, so a RevisionInfo with only one of them
            // yields one sprm, and one with neither yields none.
            if (text != null) {
                int stringIndex = PropertyUtils.findOrAddString(authors, text);
                size += SprmWriter.addSprm((short) 18436, stringIndex, null, writeTo);
            }
            if (dateTimeValue != null) {
                // The year goes through NumberConverter.toDttmYear, while the other fields pass
                // unchanged into DateTimeDecoder. DateTimeDecoder then writes four bytes that are
                // reread as one int for the parameter.
                final DateTimeDecoder dateTimeDecoder = new DateTimeDecoder(dateTimeValue.getMinute(),
                        dateTimeValue.getHour(), dateTimeValue.getDay(), dateTimeValue.getMonth(),
                        NumberConverter.toDttmYear(dateTimeValue.getYear()), dateTimeValue.getWeekday());
                byte[] dttm = new byte[4];
                dateTimeDecoder.writeTo(dttm, 0);
                size += SprmWriter.addSprm((short) 26629, LittleEndianReader.getInt(dttm), null, writeTo);
            }
        }

        // Same handling as key 46 but under two other sprm codes.
        Object propDeleteAuthor2 = props.get(45);
        if (propDeleteAuthor2 != null) {
            RevisionInfo revisionInfo2 = (RevisionInfo) propDeleteAuthor2;
            String text2 = revisionInfo2.getText();
            DateTimeValue dateTimeValue2 = revisionInfo2.getDateTime();
            if (text2 != null) {
                int stringIndex2 = PropertyUtils.findOrAddString(authors, text2);
                size += SprmWriter.addSprm((short) 18531, stringIndex2, null, writeTo);
            }
            if (dateTimeValue2 != null) {
                final DateTimeDecoder dateTimeDecoder2 = new DateTimeDecoder(dateTimeValue2.getMinute(),
                        dateTimeValue2.getHour(), dateTimeValue2.getDay(), dateTimeValue2.getMonth(),
                        NumberConverter.toDttmYear(dateTimeValue2.getYear()), dateTimeValue2.getWeekday());
                byte[] dttm2 = new byte[4];
                dateTimeDecoder2.writeTo(dttm2, 0);
                size += SprmWriter.addSprm((short) 26724, LittleEndianReader.getInt(dttm2), null, writeTo);
            }
        }

        Object propDeleteAuthor3 = props.get(48);
        if (propDeleteAuthor3 != null) {
            RevisionInfo revisionInfo3 = (RevisionInfo) propDeleteAuthor3;
            // Key 48 writes a flag of 1, then a seven-byte operand built from the RevisionInfo and
            // authors, then the encoding of the info's nested properties.
            size += SprmWriter.addSprm((short) 10883, 1, null, writeTo);
            byte[] mark = new byte[7];
            PropertyUtils.buildRevisionInfo(revisionInfo3, authors).writeTo(mark, 0);
            size += SprmWriter.addSprm((short) -13687, 0, mark, writeTo);
            // The recursive call appends to the same writeTo and authors, so the nested sprms
            // follow the mark in order. If the nested set itself holds key 48, the recursion
            // continues one level deeper.
            size += encodeSprms(revisionInfo3.getNested(), fontHolders, styleIdMap, authors, writeTo);
        }

        return size;
    }

    /**
     * Encodes the holder's properties into a fresh list with null authors, parses each encoded
     * byte array back into a Sprm object and wraps the array in a SprmGroup tagged with type. The
     * result's size and writeTo drive the length-prefixed operand built in encodeSprms.
     */
    private static SprmGroup buildNestedSprms(ResultHolder styleRef, short type, Map<Integer, Integer> styleIdMap, ArrayList<FontEntry> fontHolders) {
        Sprm[] sprmsArr;
        PropertySet ps = styleRef.properties;
        ArrayList<byte[]> byteSprms = new ArrayList<byte[]>();
        // The returned size is discarded because the group's content is taken from the list
        // itself. styleIdMap and fontHolders are shared, so font indices added here land in the
        // caller's list.
        encodeSprms(ps, fontHolders, styleIdMap, null, byteSprms);
        int size = byteSprms.size();
        sprmsArr = new Sprm[size];
        // One Sprm per encoded byte array, in emission order; an empty property set gives an empty
        // array and a group with no sprms.
        for (int i = 0; i < sprmsArr.length; ++i) {
            sprmsArr[i] = new Sprm();
            // Each array is parsed from offset 0, so each element must start with its own sprm
            // header as SprmWriter produced it.
            sprmsArr[i].read(byteSprms.get(i), 0);
        }

        SprmGroup sprmGroup = new SprmGroup();
        // The type distinguishes groups that otherwise share the single variable sprm code used by
        // encodeSprms.
        sprmGroup.setType(type);
        sprmGroup.setSprms(sprmsArr);
        return sprmGroup;
    }

    // The callers name the sprm writer under these names; each is SprmWriter's member.
    public static int addSprm(short sprm, int param, byte[] varParam, ArrayList<byte[]> list) {
        return SprmWriter.addSprm(sprm, param, varParam, list);
    }

    /**
     * Same forwarding as addSprm above, kept under another name.
     */
    public static int encode(short sprm, int param, byte[] varParam, ArrayList<byte[]> list) {
        return SprmWriter.addSprm(sprm, param, varParam, list);
    }

    /**
     * Forwards to SprmWriter.addSprm; the other encodeSprm overload with a list, destination and
     * offset copies instead.
     */
    public static int encodeSprm(short sprm, int param, byte[] varParam, ArrayList<byte[]> list) {
        return SprmWriter.addSprm(sprm, param, varParam, list);
    }

    /**
     * This encode overload takes a byte operand without an int parameter and goes to
     * addVariableSprm, the call that writes the length-prefixed nested groups.
     */
    public static int encode(short sprm, byte[] data, ArrayList<byte[]> list) {
        return SprmWriter.addVariableSprm(sprm, data, list);
    }

    /**
     * Forwards to SprmWriter.addSprmBytes with the operand array unchanged.
     */
    public static int addSprmBytes(short sprm, byte[] operand, ArrayList<byte[]> list) {
        return SprmWriter.addSprmBytes(sprm, operand, list);
    }

    /**
     * Passes the collected list and the caller's size to SprmWriter.toGrpprl. The size is expected
     * to be the total that the encode calls returned for that list.
     */
    public static byte[] buildSprl(ArrayList<byte[]> list, int size) {
        return SprmWriter.toGrpprl(list, size);
    }

    /**
     * Hands the list to SprmWriter.copyTo, which places the encoded sprms into dest starting at
     * offset.
     */
    public static void encodeSprm(ArrayList<byte[]> list, byte[] dest, int offset) {
        SprmWriter.copyTo(list, dest, offset);
    }
}
