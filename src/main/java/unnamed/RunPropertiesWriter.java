/*
 * Turns a run's property set into WordprocessingML run-property markup, written as a w:rPr
 * element. It also writes math run properties as an m:rPr element. writeRunProperties and
 * writeRunPropertiesWithRevision check key 48 for a RevisionProperty. When one is present, they
 * write the merged or revised properties first, then a w:rPrChange block holding the revision data
 * and, nested inside it, the current properties. All element output funnels into
 * writeRunPropertyElements, which reads integer keys one at a time and emits a child element only
 * for keys that are present, always in the same fixed order. Small helpers turn integer codes into
 * attribute strings, using either paired Object tables or switches.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Every member shown is static. Unqualified helpers such as boolValue, colorName, writeBorder,
 * writeShading, compressName and writePropertyElement are resolved through the superclass chain.
 */
public final class RunPropertiesWriter extends XmlElementBase implements PartWriter {
   /**
    * 映射属性值到XML枚举值的映射表。
    * 用于将Word文档中的下划线样式映射为XML标准属性值。
    */
   static final Object[] UNDERLINE_TYPES = new Object[]{ 1, "single", 2, "words", 3, "double", 4, "thick", 5,
           "dotted", 6, "dottedHeavy", 7, "dash", 8, "dashedHeavy", 9, "dashLong", 10, "dashLongHeavy", 11, "dotDash",
           12, "dashDotHeavy", 13, "dotDotDash", 14, "dashDotDotHeavy", 15, "wave", 16, "wavyHeavy", 17, "wavyDouble",
           0, "none" };

   /**
    * 映射属性值到XML枚举值的映射表。
    * 用于将Word文档中的强调标记样式映射为XML标准属性值。
    */
   static final Object[] EMPHASIS_MARKS = new Object[]{ 0, "none", 1, "dot", 2, "comma", 3, "circle", 4, "underDot" };

   /**
    * Feeds the four theme-font attributes of w:rFonts. Codes 1–4 map to the major fonts and 5–8 to
    * the minor fonts, each in the order eastAsia, bidi, ascii, hAnsi.
    */
   private static String themeFontName(int themeFont) {
      switch (themeFont) {
         case 1:
            return "majorEastAsia";
         case 2:
            return "majorBidi";
         case 3:
            return "majorAscii";
         case 4:
            return "majorHAnsi";
         case 5:
            return "minorEastAsia";
         case 6:
            return "minorBidi";
         case 7:
            return "minorAscii";
         case 8:
            return "minorHAnsi";
         default:
            // If the assertion returns instead of throwing, an unknown code falls back to
            // majorEastAsia.
            Assertions.unreachable();
            return "majorEastAsia";
      }
   }

   /**
    * Scans the table two slots at a time: even slots hold codes and odd slots hold names. For
    * example, style 3 matches at index 4 and returns "double" from index 5. An unknown code
    * returns "none", the same name as code 0.
    */
   private static String underlineStyleName(int underlineStyle) {
      for(int ii = 0; ii < UNDERLINE_TYPES.length; ii += 2) {
         // The cast unboxes the Integer, so this is a numeric comparison rather than a reference
         // comparison.
         if ((Integer)UNDERLINE_TYPES[ii] == underlineStyle) {
            return (String)UNDERLINE_TYPES[ii + 1];
         }
      }

      return "none";
   }

   /**
    * 根据强调标记类型获取对应的XML属性值。
    * 遍历强调标记映射表，查找与给定类型匹配的名称。
    *
    * @param emphasisMark 强调标记类型
    * @return 对应的XML属性值
    */
   private static String emphasisMarkName(int emphasisMark) {
      // Works the same way as the underline lookup. For example, mark 4 matches at index 8 and
      // returns "underDot" from index 9. Unmatched codes yield "none".
      for(int ii = 0; ii < EMPHASIS_MARKS.length; ii += 2) {
         if ((Integer)EMPHASIS_MARKS[ii] == emphasisMark) {
            return (String)EMPHASIS_MARKS[ii + 1];
         }
      }

      return "none";
   }

   /**
    * Pairs highlight codes 0–16 with their attribute names, using the same even-code, odd-name
    * layout as the other tables.
    */
   static final Object[] HIGHLIGHT_COLORS = new Object[]{ 0, "none", 1, "black", 2, "blue", 3, "cyan", 4,
           "green", 5, "magenta", 6, "red", 7, "yellow", 8, "white", 9, "darkBlue", 10, "darkCyan", 11, "darkGreen",
           12, "darkMagenta", 13, "darkRed", 14, "darkYellow", 15, "darkGray", 16, "lightGray" };

   /**
    * For example, color 9 matches at index 18 and returns "darkBlue" from index 19. Any code
    * outside 0–16 returns "none".
    */
   private static String highlightColorName(int highlightColor) {
      for(int ii = 0; ii < HIGHLIGHT_COLORS.length; ii += 2) {
         // Both slots of every pair are cast before the comparison runs. A table whose slots were
         // out of step would therefore throw ClassCastException even before reaching a match.
         int color = (Integer)HIGHLIGHT_COLORS[ii];
         String name = (String) HIGHLIGHT_COLORS[ii + 1];
         if (highlightColor == color) {
            return name;
         }
      }

      return "none";
   }

   /**
    * 将运行（run）的属性集转换为XML格式的运行属性定义。
    * 处理直接格式化属性和修订属性，并将其转换为WordProcessingML规范的XML格式。
    *
    * @param ctx 操作上下文，包含样式、修订等信息
    * @param w WordProcessingML XML编写器
    * @param props 运行属性集，包含字体、样式、修订等格式化信息
    * @param range 文档范围
    */
   public static void writeRunProperties(DocumentWriterContext ctx, XmlWriter2 w, PropertySet props, DocRange range) {
      // The outer w:rPr is opened unconditionally, so even an empty property set still produces a
      // w:rPr element.
      w.startElement("w:rPr");
      Object v = props.get(48);
      if (v != null) {
         RevisionProperty revisionProperty = (RevisionProperty)v;
         // The first block written reflects the current properties combined with the revision's
         // own properties, not the revision set alone.
         PropertySet rpreItem = PropertySet.union(props, revisionProperty.getProperties());
         writeRunPropertiesIfVisible(ctx, w, rpreItem, range);
         Assertions.assertNotNull("revision should not be null!", revisionProperty);
         Assertions.assertNotNull("dctx should not be null!", ctx);
         Assertions.assertNotNull("w should not be null!", w);
         Assertions.assertNotNull("rPrChange should not be null!", props);
         // The endElement call at the end of this branch closes the w:rPrChange element that this
         // call begins. The nesting therefore depends on keeping that call paired with it.
         ctx.writeRevision("w:rPrChange", revisionProperty, w);
         // When the current set counts as an empty run, the change block carries only the revision
         // data and no nested w:rPr.
         if (!DocumentWriterContext.isEmptyRun(props)) {
            w.startElement("w:rPr");
            writeRunPropertiesIfVisible(ctx, w, props, range);
            w.endElement("w:rPr");
         }

         w.endElement("w:rPrChange");
      } else {
         writeRunPropertiesIfVisible(ctx, w, props, range);
      }

      w.endElement("w:rPr");
   }

   /**
    * Null and empty strings produce no output. Otherwise the stored string is passed unchanged to
    * writeRawText.
    */
   private static void writeStringProperty(XmlWriter2 w, PropertySet props, int prop) {
      String value = (String)props.get(prop);
      if (value != null && value.length() > 0) {
         w.writeRawText(value);
      }

   }

   /**
    * 将数学运行（math run）的属性集转换为XML格式的数学运行属性定义。
    * 处理数学文本样式、字体样式、对齐方式等数学相关属性。
    *
    * @param mathWriter 数学XML序列化编写器
    * @param props 数学运行属性集，包含数学文本样式、字体样式、对齐方式等信息
    */
   public static void writeMathRunProperties(XmlStringWriter mathWriter, PropertySet props) {
      // A null set produces no output.
      if (props != null) {
         PropertyBuilder builder = new PropertyBuilder();
         // The builder collects properties from a key range starting at 151. The m:rPr element is
         // opened only when at least one of those keys is present, so no empty math element is
         // ever written.
         builder.addRange(props, 151, 171);
         if (!builder.isEmpty()) {
            mathWriter.startElement("m:rPr");
            Assertions.assertNotNull("mathRpr should not be null", props);
            Assertions.assertNotNull("w should not be null", mathWriter);
            Object v = props.get(152);
            if (v != null) {
               String sty = null;
               // Style codes map as follows: 1 to b, 2 to bi, 3 to i, 4 to p. Any other code still
               // writes "p" after the failed assertion.
               switch ((Integer)v) {
                  case 1:
                     sty = "b";
                     break;
                  case 2:
                     sty = "bi";
                     break;
                  case 3:
                     sty = "i";
                     break;
                  case 4:
                     sty = "p";
                     break;
                  default:
                     sty = "p";
                     Assertions.fail();
               }

               mathWriter.writeEmptyTag("m:sty", "m:val", sty);
            }

            v = props.get(153);
            if (v != null) {
               mathWriter.writeEmptyTag("m:aln", "m:val", boolValue((Boolean)v));
            }

            v = props.get(154);
            if (v != null) {
               // The break alignment point is an integer, written as its decimal string.
               mathWriter.writeEmptyTag("m:brk", "m:alnAt", String.valueOf((Integer)v));
            }

            v = props.get(155);
            if (v != null) {
               mathWriter.writeEmptyTag("m:lit", "m:val", boolValue((Boolean)v));
            }

            v = props.get(156);
            if (v != null) {
               mathWriter.writeEmptyTag("m:nor", "m:val", boolValue((Boolean)v));
            }

            v = props.get(157);
            if (v != null) {
               String scr = null;
               // Script codes 1–6 map to MathML-style variant names. Any other code leaves scr
               // null, and the check below then skips m:scr.
               switch ((Integer)v) {
                  case 1:
                     scr = "double-struck";
                     break;
                  case 2:
                     scr = "fraktur";
                     break;
                  case 3:
                     scr = "monospace";
                     break;
                  case 4:
                     scr = "roman";
                     break;
                  case 5:
                     scr = "sans-serif";
                     break;
                  case 6:
                     scr = "script";
                     break;
                  default:
                     Assertions.unreachable();
               }

               if (scr != null) {
                  mathWriter.writeEmptyTag("m:scr", "m:val", scr);
               }
            }

            mathWriter.endElement("m:rPr");
         }
      }

   }

   /**
    * Unlike writeRunProperties, this writes nothing at all for a null or empty set. It also
    * bypasses the run-style writer and calls writeRunPropertyElements directly.
    */
   public static void writeRunPropertiesWithRevision(DocumentWriterContext ctx, XmlWriter2 w, PropertySet originalProps) {
      if (originalProps != null && !DocumentWriterContext.isEmptyRun(originalProps)) {
         w.startElement("w:rPr");
         Object v = originalProps.get(48);
         if (v != null) {
            RevisionProperty revisionProperty = (RevisionProperty)v;
            PropertySet rpreItem = revisionProperty.getProperties();
            // Key 2 is the style id, with 4095 meaning no style. If the revision set carries a
            // style of its own (say 12), that set is written alone. If it carries no style, or
            // carries 4095 explicitly, the value comes back as 4095 and the set is merged with the
            // original properties first.
            int column = rpreItem.getInt(2, 4095);
            if (4095 != column) {
               writeRunPropertyElements(ctx, w, rpreItem);
            } else {
               PropertySet properties = PropertySet.union(originalProps, rpreItem);
               writeRunPropertyElements(ctx, w, properties);
            }

            Assertions.assertNotNull("revision should not be null!", revisionProperty);
            Assertions.assertNotNull("dctx should not be null!", ctx);
            Assertions.assertNotNull("w should not be null!", w);
            Assertions.assertNotNull("rPrChange should not be null!", originalProps);
            // The nested w:rPr written below holds the original properties, including the key-48
            // entry.
            ctx.writeRevision("w:rPrChange", revisionProperty, w);
            if (!DocumentWriterContext.isEmptyRun(originalProps)) {
               w.startElement("w:rPr");
               writeRunPropertyElements(ctx, w, originalProps);
               w.endElement("w:rPr");
            }

            w.endElement("w:rPrChange");
         } else {
            writeRunPropertyElements(ctx, w, originalProps);
         }

         w.endElement("w:rPr");
      }
   }

   /**
    * Null or empty sets write nothing. Otherwise the shared TextRunStyleWriter on the context
    * writes style output and extras before the individual elements.
    */
   private static void writeRunPropertiesIfVisible(DocumentWriterContext dctx, XmlWriter2 w, PropertySet rpr, DocRange range) {
      if (rpr != null && !DocumentWriterContext.isEmptyRun(rpr)) {
         TextRunStyleWriter rsw = dctx.textRunStyleWriter;
         rsw.writeRunStyle(rpr, w);
         rsw.writeRunStyleExtras(rpr, w);
         writeRunPropertyElements(dctx, w, rpr);
      }
   }

   /**
    * Each key is written only when present. The order of the steps sets the order of the child
    * elements in the output.
    */
   private static void writeRunPropertyElements(DocumentWriterContext dctx, XmlWriter2 w, PropertySet rpr) {
      if (rpr != null && rpr.size() != 0) {
         Object v = rpr.get(2);
         if (v != null) {
            int id = (Integer)v;
            // 4095 marks a run with no character style, so no w:rStyle is written for it.
            if (id != 4095) {
               w.writeWordAttr("w:rStyle", DocumentWriterContext.styleId(id));
            }
         }

         Assertions.assertNotNull("rPr should not be null!", rpr);
         // Collects alternating attribute names and values. A single w:rFonts tag is written
         // below, and only if at least one font key was found.
         ArrayList attrs = new ArrayList();
         v = rpr.get(3);
         if (v != null) {
            attrs.add("w:ascii");
            attrs.add((String)v);
         }

         v = rpr.get(36);
         if (v != null) {
            attrs.add("w:cs");
            attrs.add((String)v);
         }

         v = rpr.get(4);
         if (v != null) {
            attrs.add("w:eastAsia");
            attrs.add((String)v);
         }

         v = rpr.get(35);
         if (v != null) {
            attrs.add("w:hAnsi");
            attrs.add((String)v);
         }

         v = rpr.get(40);
         if (v != null) {
            attrs.add("w:hint");
            int hint = (Integer)v;
            String hintName;
            // Hint codes are 0 for default, 1 for eastAsia and 2 for cs. An unexpected value is
            // written as "default".
            switch (hint) {
               case 0:
                  hintName = "default";
                  break;
               case 1:
                  hintName = "eastAsia";
                  break;
               case 2:
                  hintName = "cs";
                  break;
               default:
                  String message = "Unexpected IdctHint value in core: " + hint;
                  Assertions.unreachable();
                  hintName = "default";
            }

            attrs.add(hintName);
         }

         // Keys 100 through 103 hold theme-font codes, which themeFontName turns into major/minor
         // names.
         v = rpr.get(100);
         if (v != null) {
            attrs.add("w:asciiTheme");
            attrs.add(themeFontName((Integer)v));
         }

         v = rpr.get(101);
         if (v != null) {
            attrs.add("w:eastAsiaTheme");
            attrs.add(themeFontName((Integer)v));
         }

         v = rpr.get(102);
         if (v != null) {
            attrs.add("w:hAnsiTheme");
            attrs.add(themeFontName((Integer)v));
         }

         v = rpr.get(103);
         if (v != null) {
            attrs.add("w:cstheme");
            attrs.add(themeFontName((Integer)v));
         }

         if (attrs.size() != 0) {
            w.writeEmptyTag("w:rFonts", (String[])attrs.toArray(new String[attrs.size()]));
         }

         v = rpr.get(5);
         if (v != null) {
            w.writeWordBoolAttr("w:b", (Boolean)v);
         }

         v = rpr.get(38);
         if (v != null) {
            w.writeWordBoolAttr("w:bCs", (Boolean)v);
         }

         v = rpr.get(6);
         if (v != null) {
            w.writeWordBoolAttr("w:i", (Boolean)v);
         }

         v = rpr.get(39);
         if (v != null) {
            w.writeWordBoolAttr("w:iCs", (Boolean)v);
         }

         v = rpr.get(17);
         if (v != null) {
            w.writeWordBoolAttr("w:caps", (Boolean)v);
         }

         v = rpr.get(16);
         if (v != null) {
            w.writeWordBoolAttr("w:smallCaps", (Boolean)v);
         }

         // Strike code 0 writes w:strike false, 1 writes w:strike true, and 2 writes w:dstrike
         // true. Any other code writes nothing.
         v = rpr.get(7);
         if (v != null) {
            int strike = (Integer)v;
            if (strike == 0) {
               w.writeWordBoolAttr("w:strike", false);
            } else if (strike == 1) {
               w.writeWordBoolAttr("w:strike", true);
            } else if (strike == 2) {
               w.writeWordBoolAttr("w:dstrike", true);
            }
         }

         v = rpr.get(21);
         if (v != null) {
            w.writeWordBoolAttr("w:outline", (Boolean)v);
         }

         v = rpr.get(63);
         if (v != null) {
            w.writeWordBoolAttr("w:shadow", (Boolean)v);
         }

         v = rpr.get(66);
         if (v != null) {
            w.writeWordBoolAttr("w:emboss", (Boolean)v);
         }

         v = rpr.get(65);
         if (v != null) {
            w.writeWordBoolAttr("w:imprint", (Boolean)v);
         }

         v = rpr.get(69);
         if (v != null) {
            w.writeWordBoolAttr("w:noProof", (Boolean)v);
         }

         v = rpr.get(27);
         if (v != null) {
            w.writeWordBoolAttr("w:snapToGrid", (Boolean)v);
         }

         v = rpr.get(18);
         if (v != null) {
            w.writeWordBoolAttr("w:vanish", (Boolean)v);
         }

         v = rpr.get(60);
         if (v != null) {
            w.writeWordBoolAttr("w:webHidden", (Boolean)v);
         }

         v = rpr.get(11);
         if (v != null) {
            w.writeWordAttr("w:color", colorName((Integer)v));
         }

         v = rpr.get(24);
         if (v != null) {
            // Scales by 20 and then truncates toward zero. For example, 1.5 becomes 30, and 0.07
            // becomes 1 (from 1.4).
            w.writeWordIntAttr("w:spacing", (int)((Float)v * 20.0F));
         }

         v = rpr.get(23);
         if (v != null) {
            w.writeWordIntAttr("w:w", (int)NumberUtil.round((Float)v));
         }

         v = rpr.get(26);
         if (v != null) {
            // Doubles the value and truncates it. For example, 10.5 becomes 21.
            w.writeWordIntAttr("w:kern", (int)((Float)v * 2.0F));
         }

         v = rpr.get(25);
         if (v != null) {
            // Position is rounded, not truncated, unlike spacing, kern and the sizes.
            w.writeWordIntAttr("w:position", NumberUtil.roundInt((Float)v));
         }

         v = rpr.get(10);
         if (v != null) {
            // Size is stored at half scale in the output. For example, 10.5 becomes 21, while 11.3
            // becomes 22 because 22.6 is truncated.
            w.writeWordIntAttr("w:sz", (int)((Float)v * 2.0F));
         }

         v = rpr.get(37);
         if (v != null) {
            w.writeWordIntAttr("w:szCs", (int)((Float)v * 2.0F));
         }

         v = rpr.get(15);
         if (v != null) {
            w.writeWordAttr("w:highlight", highlightColorName((Integer)v));
         }

         // The underline style (key 8) and underline color (key 9) share one w:u element. Style
         // alone writes just a value. Both write w:val and w:color. Color alone writes w:color
         // with no style.
         v = rpr.get(8);
         Object u2 = rpr.get(9);
         if (v != null || u2 != null) {
            if (v != null) {
               int u = (Integer)v;
               if (u2 == null) {
                  w.writeWordAttr("w:u", underlineStyleName(u));
               } else {
                  w.writeEmptyTag("w:u", new String[]{
                     "w:val", underlineStyleName(u),
                     "w:color", colorName((Integer)u2)
                  });
               }
            } else {
               w.writeEmptyTag("w:u", new String[]{ "w:color", colorName((Integer)u2) });
            }
         }

         v = rpr.get(67);
         if (v != null) {
            String effect;
            // Effect codes 0–6 map to text-effect names. Unknown codes fall back to "none".
            switch ((Integer)v) {
               case 0:
                  effect = "none";
                  break;
               case 1:
                  effect = "lights";
                  break;
               case 2:
                  effect = "blinkBackground";
                  break;
               case 3:
                  effect = "sparkle";
                  break;
               case 4:
                  effect = "antsBlack";
                  break;
               case 5:
                  effect = "antsRed";
                  break;
               case 6:
                  effect = "shimmer";
                  break;
               default:
                  Assertions.unreachable();
                  effect = "none";
            }

            w.writeWordAttr("w:effect", effect);
         }

         if (rpr.get(68) != null) {
            writeBorder((Border)rpr.get(68), "w:bdr", w);
         }

         v = rpr.get(14);
         if (v != null) {
            writeShading(w, (CellStyle)v);
         }

         v = rpr.get(70);
         if (v != null) {
            FitTextInfo fitTextInfo = (FitTextInfo)v;
            // The fit width is converted to twips and truncated to an int. It is written together
            // with the id that groups the fitted runs.
            w.writeEmptyTag("w:fitText", "w:val", Integer.toString((int)NumberUtil.toTwips(fitTextInfo.width)), "w:id", Integer.toString(fitTextInfo.id));
         }

         v = rpr.get(13);
         if (v != null) {
            String align = null;
            // Code 1 maps to superscript and 2 to subscript. Every other value, including 0,
            // becomes baseline without any assertion.
            switch ((Integer)v) {
               case 1:
                  align = "superscript";
                  break;
               case 2:
                  align = "subscript";
                  break;
               default:
                  align = "baseline";
            }

            w.writeWordAttr("w:vertAlign", align);
         }

         v = rpr.get(57);
         if (v != null) {
            ToggleState on = (ToggleState)v;
            // w:rtl is written as a bare element for any state other than OFF. An OFF state writes
            // nothing, rather than an explicit false.
            if (ToggleState.OFF != on) {
               w.writeEmptyTag("w:rtl");
            }
         }

         v = rpr.get(72);
         if (v != null) {
            // This is the complex-script toggle element (key 72), which is separate from the w:cs
            // font attribute written earlier inside w:rFonts.
            w.writeWordBoolAttr("w:cs", (Boolean)v);
         }

         v = rpr.get(12);
         if (v != null) {
            w.writeWordAttr("w:em", emphasisMarkName((Integer)v));
         }

         Assertions.assertNotNull("rPr should not be null!", rpr);
         // The list is reused for the w:lang attributes and goes through the same only-if-nonempty
         // check as w:rFonts.
         attrs = new ArrayList();
         v = rpr.get(41);
         // Only language ids above 1024 are written. Smaller values, including zero, are skipped
         // entirely, and the same threshold applies to the bidi and eastAsia ids.
         if (v != null && (Integer)v > 1024) {
            attrs.add("w:val");
            attrs.add(LanguageIdTable.names.get(v));
         }

         v = rpr.get(43);
         if (v != null && (Integer)v > 1024) {
            attrs.add("w:bidi");
            attrs.add(LanguageIdTable.names.get(v));
         }

         v = rpr.get(42);
         if (v != null && (Integer)v > 1024) {
            attrs.add("w:eastAsia");
            attrs.add(LanguageIdTable.names.get(v));
         }

         if (attrs.size() != 0) {
            w.writeEmptyTag("w:lang", (String[])attrs.toArray(new String[attrs.size()]));
         }

         v = rpr.get(71);
         if (v != null) {
            EastAsianLayoutInfo eastAsianLayout = (EastAsianLayoutInfo)v;
            Assertions.assertNotNull("eastAsianLayout should not be null!", eastAsianLayout);
            // Always six slots; the last four stay null for other layout types
            String[] layoutAttrs = new String[6];
            layoutAttrs[0] = "w:id";
            layoutAttrs[1] = Integer.toString(eastAsianLayout.id);
            String combineBrackets;
            // For type 1 the tag carries w:id, w:vert and w:vertCompress. For type 2 it carries
            // w:id, w:combine and w:combineBrackets, with bracket codes 0–4 and unknown codes
            // written as none.
            switch (eastAsianLayout.layoutType) {
               case 1:
                  layoutAttrs[2] = "w:vert";
                  layoutAttrs[3] = boolValue(true);
                  layoutAttrs[4] = "w:vertCompress";
                  layoutAttrs[5] = compressName(eastAsianLayout.vertCompress);
                  break;
               case 2:
                  layoutAttrs[2] = "w:combine";
                  layoutAttrs[3] = boolValue(true);
                  layoutAttrs[4] = "w:combineBrackets";
                  switch (eastAsianLayout.combineBrackets) {
                     case 0:
                        combineBrackets = "none";
                        break;
                     case 1:
                        combineBrackets = "round";
                        break;
                     case 2:
                        combineBrackets = "square";
                        break;
                     case 3:
                        combineBrackets = "angle";
                        break;
                     case 4:
                        combineBrackets = "curly";
                        break;
                     default:
                        combineBrackets = "none";
                  }

                  layoutAttrs[5] = combineBrackets;
            }

            w.writeEmptyTag("w:eastAsianLayout", layoutAttrs);
         }

         v = rpr.get(61);
         if (v != null) {
            w.writeWordBoolAttr("w:specVanish", (Boolean)v);
         }

         // Keys 75 through 85 are emitted as raw text in ascending key order, each skipped when
         // null or empty.
         writeStringProperty(w, rpr, 75);
         writeStringProperty(w, rpr, 76);
         writeStringProperty(w, rpr, 77);
         writeStringProperty(w, rpr, 78);
         writeStringProperty(w, rpr, 79);
         writeStringProperty(w, rpr, 80);
         writeStringProperty(w, rpr, 81);
         writeStringProperty(w, rpr, 82);
         writeStringProperty(w, rpr, 83);
         writeStringProperty(w, rpr, 84);
         writeStringProperty(w, rpr, 85);
         // The element string carries its own w14 namespace declaration, so the element is valid
         // wherever it is placed.
         writePropertyElement(rpr, 86, "w14:cntxtAlts xmlns:w14=\"http://schemas.microsoft.com/office/word/2010/wordml\"", w);
      }
   }

   /**
    * Codes 1–4 map to centerGroup, center, left and right. Unknown codes keep centerGroup after
    * the assertion. A null argument throws NullPointerException when the switch unboxes it.
    */
   public static String groupAlignmentName(Integer groupAlignment) {
      String name = "centerGroup";
      switch (groupAlignment) {
         case 1:
            name = "centerGroup";
            break;
         case 2:
            name = "center";
            break;
         case 3:
            name = "left";
            break;
         case 4:
            name = "right";
            break;
         default:
            Assertions.unreachable();
      }

      return name;
   }
}
