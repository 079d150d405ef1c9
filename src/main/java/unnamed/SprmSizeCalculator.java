/*
 * Turns a paragraph PropertySet into a list of encoded sprm byte arrays and returns the total size
 * that SprmEncoder.encode reports for them. calculateSprmSize checks a fixed sequence of integer
 * keys. For each key that is present, it converts the value and passes it to SprmEncoder.encode,
 * which appends to sprmList. Booleans become 0 or 1, floats go through
 * NumberConverter.encodeFloat, and structured objects are packed into ints or byte arrays. Keys
 * 265 to 276 hold nested ParagraphPropertyHolder objects: buildSprmGroup runs calculateSprmSize
 * again on their properties and wraps the resulting inner list in a SprmGroup. Sprms are added in
 * the order of the checks, and the key 251 value controls both the key 193 remapping and which
 * spacing codes are used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * Declares no fields, so no state is held here between calls; everything comes from the arguments.
 */
public final class SprmSizeCalculator
{
  /**
   * Count the size of sprm options.
   * 
   * @param newPAP PropertySet
   * @return the total size of the sprms added to the list
   */
  public static int calculateSprmSize(DocRange docRange, PropertySet newPAP, Map<Integer, Integer> fldChars, ArrayList<byte[]> sprmList)
  {
    // Holds the sum of every encode return value; it stays 0 when newPAP is null or empty, and
    // then sprmList is not touched at all.
    int size = 0;
    if (newPAP != null && !newPAP.isEmpty()) {
      // A null list is replaced by a local one so the encode calls have somewhere to append; in
      // that case the caller gets only the returned size, because the reassignment does not reach
      // the caller's variable.
      if (sprmList == null)
        sprmList = new ArrayList<byte[]>();
      // Key 251 is read once here and reused twice: in the key 193 remapping and in the spacing
      // branches for keys 212 and 210. It is also written as its own sprm further down.
      Object rtlObj = newPAP.get(251);
      Object jcObj = newPAP.get(193);
      if (jcObj != null) {
        int jcValue = 0;
        // When key 251 is true, values 0 and 2 are swapped, while 1, 3 and 4 stay the same. Then 8
        // folds to 3, 7 to 5, and 5 to 4, and 6 or any unknown value becomes 2. For example, value
        // 0 is written as 2.
        if ((rtlObj != null) && ((Boolean)rtlObj).booleanValue()) {
          switch (((Integer)jcObj).intValue()) { case 0:
            jcValue = 2;
            break;
          case 2:
            jcValue = 0;
            break;
          case 1:
            jcValue = 1;
            break;
          case 3:
            jcValue = 3;
            break;
          case 4:
            jcValue = 4;
            break;
          case 8:
            jcValue = 3;
            break;
          case 7:
            jcValue = 5;
            break;
          case 5:
            jcValue = 4;
            break;
          case 6:
          default:
            jcValue = 2;
          }
          size += SprmEncoder.encode((short) 9219, jcValue, null, sprmList);
        } else {
          // Otherwise 0 through 4 pass through unchanged, 8, 7 and 5 fold the same way as above,
          // and 6 or any unknown value becomes 0.
          switch (((Integer)jcObj).intValue()) { case 0:
            jcValue = 0;
            break;
          case 2:
            jcValue = 2;
            break;
          case 1:
            jcValue = 1;
            break;
          case 3:
            jcValue = 3;
            break;
          case 4:
            jcValue = 4;
            break;
          case 8:
            jcValue = 3;
            break;
          case 7:
            jcValue = 5;
            break;
          case 5:
            jcValue = 4;
            break;
          case 6:
          default:
            jcValue = 0;
          }
          size += SprmEncoder.encode((short) 9219, jcValue, null, sprmList);
        }
        // Code 9313 always receives the raw key 193 value, so each key 193 entry yields two sprms.
        // For example, with key 251 true and value 0, code 9219 gets 2 and code 9313 gets 0.
        size += SprmEncoder.encode((short) 9313, ((Integer)jcObj).intValue(), null, sprmList);
      }
      // Keys 199, 198 and 200 are cast straight to Boolean, so a value of another type throws
      // ClassCastException; an absent key simply adds nothing.
      Object fObj = newPAP.get(199);
      if (fObj != null) {
        size += SprmEncoder.encode((short) 9221, ((Boolean)fObj).booleanValue() ? 1 : 0, null, sprmList);
      }
      fObj = newPAP.get(198);
      if (fObj != null) {
        size += SprmEncoder.encode((short) 9222, ((Boolean)fObj).booleanValue() ? 1 : 0, null, sprmList);
      }
      fObj = newPAP.get(200);
      if (fObj != null) {
        size += SprmEncoder.encode((short) 9223, ((Boolean)fObj).booleanValue() ? 1 : 0, null, sprmList);
      }
      fObj = newPAP.get(253);
      if (fObj != null)
      {
        size += SprmEncoder.encode((short) 9228, PropertyUtils.toIntValue((Boolean)fObj), null, sprmList);
      }

      // These checks run only once the set is known to be non-empty, and after the first few sprms
      // have already been appended; docRange is needed from key 235 onward and by nested groups.
      Assertions.assertNotNull("document should not be null!", docRange);
      Assertions.assertNotNull("newPAP should not be null!", newPAP);
      Assertions.assertNotNull("sprmList should not be null!", sprmList);

      // Key 234 must hold an Integer; any other type fails at this cast.
      Integer istd = (Integer)newPAP.get(234);
      if (istd != null)
      {
        size += SprmEncoder.encode((short) 9738, istd.intValue(), null, sprmList);
      }

      Integer lfoInteger = (Integer)newPAP.get(235);
      if (lfoInteger != null)
      {
        // The number table comes from the range's context and is only looked up when key 235 is
        // present.
        AutoNumberTable numberTable = docRange.getContext().getNumberTable();
        Assertions.assertNotNull("numTable should not be null!", numberTable);
        LfoTable lfoTable = numberTable.lfoTable;
        Assertions.assertNotNull("lfoTable should not be null!", lfoTable);
        int lfo = lfoInteger.intValue();
        // A positive value is replaced by its index in lfoTable; zero or a negative value is
        // written as it is.
        if (lfo > 0)
        {
          lfo = lfoTable.getIndex(lfoInteger);
          Assertions.assertIndexFound();
        }
        size += SprmEncoder.encode((short) 17931, lfo, null, sprmList);
      }
      Object markerListObj = newPAP.get(236);
      if (markerListObj != null)
      {
        MarkerList markerList = (MarkerList)markerListObj;
        int[] positions = markerList.tabPositions;
        int[] types = markerList.tabTypes;
        // The buffer needs 1 count byte, 2 bytes per position, 1 count byte, 2 bytes per type, and
        // then one byte per entry. For example, 2 positions, 1 type and count 3 give 4 + 2 + 2 + 3
        // = 11 bytes.
        byte[] markerBytes = new byte[(positions.length << 1) + 2 + (types.length << 1) + markerList.count];

        int pos = 0;
        // Each count is stored in a single byte by a cast, so both arrays must have at most 255
        // elements for the count to be read back correctly.
        markerBytes[(pos++)] = (byte)positions.length;
        for (int i = 0; i < positions.length; i++) {
          // Each position is cast to short, so only its low 16 bits are kept in the 2-byte slot.
          LittleEndianReader.writeShort(markerBytes, pos, (short)positions[i]);
          pos += 2;
        }
        markerBytes[pos] = (byte)types.length;
        pos++;
        for (int i = 0; i < types.length; i++) {
          LittleEndianReader.writeShort(markerBytes, pos, (short)types[i]);
          pos += 2;
        }
        // The loop stops at the first null entry, and any remaining entry bytes stay 0.
        for (int i = 0; (i < markerList.count) && (markerList.entries[i] != null); i++) {
          // Each byte packs the low 3 bits of type into bits 3 to 5 and the low 3 bits of level
          // into bits 0 to 2. For example, type 2 and level 5 give (2 << 3) | 5 = 21.
          markerBytes[(pos + i)] = (byte)((markerList.entries[i].type & 7) << 3 | markerList.entries[i].level & 7);
        }
        // The whole payload is in markerBytes; the int argument is passed as 0 whenever a byte
        // array is supplied.
        size += SprmEncoder.encode((short) -14835, 0, markerBytes, sprmList);
      }

      Object objObj = newPAP.get(220);
      if (objObj != null) {
        Color2 lineSpacing = (Color2)objObj;
        int lineSpace = 0;
        // With rule 0 the value is multiplied by 240 and truncated, so 1.5 becomes 360. Any other
        // rule uses the encodeFloat form instead.
        if (lineSpacing.rule == 0) {
          lineSpace = (int)(240.0F * lineSpacing.value.floatValue());
        }
        else {
          lineSpace = NumberConverter.encodeFloat(lineSpacing.value.floatValue());
        }

        byte[] data = new byte[4];
        int wFromAt4PlusOne = 0;
        // Under rule 0 the second half is always 1, and a product of 0 is replaced by 240. Other
        // rules leave both the value and the second half unchanged from the previous step, with
        // the second half at 0.
        if (lineSpacing.rule == 0) {
          if (lineSpace == 0) {
            lineSpace = 240;
            wFromAt4PlusOne = 1;
          }
          else {
            wFromAt4PlusOne = 1;
          }
        }
        // Both shorts are packed into one 4-byte buffer, and readInt turns that buffer into the
        // single int parameter, so the layout depends on LittleEndianReader.
        LittleEndianReader.writeShort(data, 0, (short)lineSpace);
        LittleEndianReader.writeShort(data, 2, (short)wFromAt4PlusOne);
        size += SprmEncoder.encode((short) 25618, LittleEndianReader.readInt(data), null, sprmList);
      }

      Object probPropObj = newPAP.get(217);
      if (probPropObj != null) {
        // Float-valued keys are cast to Float and converted with NumberConverter.encodeFloat
        // before encoding; keys 214, 244, 248 and 247 below do the same.
        size += SprmEncoder.encode((short) -23533, NumberConverter.encodeFloat(((Float)probPropObj).floatValue()), null, sprmList);
      }

      probPropObj = newPAP.get(214);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) -23532, NumberConverter.encodeFloat(((Float)probPropObj).floatValue()), null, sprmList);
      }

      probPropObj = newPAP.get(241);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) -31720, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(242);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) -31719, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(244);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) -31718, NumberConverter.encodeFloat(((Float)probPropObj).floatValue()), null, sprmList);
      }

      probPropObj = newPAP.get(240);
      if (probPropObj != null) {
        BorderDescriptor bd = (BorderDescriptor)probPropObj;
        // line width in bits 6-7, line style from bit 4
        int border = bd.getLineWidth() << 6;
        // The result is narrowed to a byte, so any bits above bit 7 are lost. For example, width 1
        // and style 2 give 64 | 32 = 96.
        size += SprmEncoder.encode((short) 9755, (byte)(bd.getLineStyle() << 4 | border), null, sprmList);
      }

      probPropObj = newPAP.get(243);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9251, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(254);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9258, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(245);
      if (probPropObj != null) {
        FrameProperties frame = (FrameProperties)probPropObj;
        int frameInt = 0;
        // Bit 15 (32768) marks atLeast, and the height is ORed into the low bits, so the height
        // must stay below 32768 or it will overlap the flag. For example, height 400 with atLeast
        // gives 33168.
        if (frame.atLeast) {
          frameInt |= 32768;
        }
        frameInt |= frame.height;
        size += SprmEncoder.encode((short) 17451, frameInt, null, sprmList);
      }

      probPropObj = newPAP.get(256);
      if (probPropObj != null) {
        DropCapDescriptor dcs = (DropCapDescriptor)probPropObj;
        Assertions.assertNotNull("dropCap should not be null", dcs);
        // DropCapBuilder packs the type and the number of lines into one int, which is encoded
        // under code 17452.
        DropCapBuilder dropCapBuilder = new DropCapBuilder();
        dropCapBuilder.setType(dcs.getType());
        dropCapBuilder.setLines(dcs.getLines());
        int bits = dropCapBuilder.getValue();
        size += SprmEncoder.encode((short) 17452, bits, null, sprmList);
      }

      probPropObj = newPAP.get(248);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) -31698, NumberConverter.encodeFloat(((Float)probPropObj).floatValue()), null, sprmList);
      }

      probPropObj = newPAP.get(247);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) -31697, NumberConverter.encodeFloat(((Float)probPropObj).floatValue()), null, sprmList);
      }

      probPropObj = newPAP.get(250);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9264, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(197);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9265, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(201);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9267, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(202);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9268, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(203);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9269, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(204);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9270, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(205);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9271, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(206);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9272, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(207);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 17465, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(246);
      if (probPropObj != null) {
        // Key 246 must hold a JustificationType, and its intValue is what gets written.
        size += SprmEncoder.encode((short) 17466, ((JustificationType)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(194);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9792, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(251);
      if (probPropObj != null) {
        // This writes key 251 itself as code 9281, independently of how it changed the key 193
        // value above.
        size += SprmEncoder.encode((short) 9281, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(196);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9287, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      // sides are swapped for right-to-left paragraphs; each side is written at most once
      boolean hasSpacingLeft = false;
      boolean hasSpacingRight = false;
      probPropObj = newPAP.get(212);
      if (probPropObj != null) {
        int spacing = NumberConverter.encodeFloat(((Float)probPropObj).floatValue());

        // Key 251 picks the code: when true, key 212 goes to -31729; otherwise it goes to -31730.
        // The matching flag records which code has been used, so key 210 does not write that same
        // code again.
        if ((rtlObj != null) && ((Boolean)rtlObj).booleanValue()) {
          size += SprmEncoder.encode((short) -31729, spacing, null, sprmList);
          hasSpacingLeft = true;
        } else {
          size += SprmEncoder.encode((short) -31730, spacing, null, sprmList);
          hasSpacingRight = true;
        }

        // Code -31651 always receives the key 212 value as well, whatever key 251 says.
        size += SprmEncoder.encode((short) -31651, spacing, null, sprmList);
      }

      probPropObj = newPAP.get(210);
      if (probPropObj != null) {
        int spacing = NumberConverter.encodeFloat(((Float)probPropObj).floatValue());
        // Key 210 uses the code that key 212 did not use. For example, with key 251 true and both
        // keys set, key 212 writes -31729 and -31651, and key 210 writes -31730 and -31650.
        if ((rtlObj != null) && ((Boolean)rtlObj).booleanValue()) {
          if (!hasSpacingRight) size += SprmEncoder.encode((short) -31730, spacing, null, sprmList); }
        else if (!hasSpacingLeft) {
          size += SprmEncoder.encode((short) -31729, spacing, null, sprmList);
        }

        size += SprmEncoder.encode((short) -31650, spacing, null, sprmList);
      }

      probPropObj = newPAP.get(208);
      if (probPropObj != null) {
        int lineSpacing = NumberConverter.encodeFloat(((Float)probPropObj).floatValue());
        // Key 208 is written twice with the same encoded value, under codes -31727 and -31648.
        size += SprmEncoder.encode((short) -31727, lineSpacing, null, sprmList);
        size += SprmEncoder.encode((short) -31648, lineSpacing, null, sprmList);
      }

      probPropObj = newPAP.get(213);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 17493, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(211);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 17494, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(209);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 17495, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(218);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 17496, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(219);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9307, ((Boolean)probPropObj).booleanValue() ? 1 : 0, null, sprmList);
      }

      probPropObj = newPAP.get(215);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 17497, ((Integer)probPropObj).intValue(), null, sprmList);
      }

      probPropObj = newPAP.get(216);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9308, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(223);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9238, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }

      probPropObj = newPAP.get(225);
      if (probPropObj != null) {
        // Key 225 is encoded under one of two codes, depending on key 224. Key 224 itself is
        // encoded separately further down.
        boolean fJoinLev = ((Boolean)probPropObj).booleanValue();
        probPropObj = newPAP.get(224);

        int ilvl = 0;
        if (probPropObj != null) {
          ilvl = ((Integer)probPropObj).intValue();
        }
        // A missing key 224 counts as 0. Any value of 1 or less, including a negative one, selects
        // code 9239, and anything larger selects code 9292.
        if (ilvl <= 1)
        {
          size += SprmEncoder.encode((short) 9239, PropertyUtils.booleanToInt(fJoinLev), null, sprmList);
        } else {
          size += SprmEncoder.encode((short) 9292, PropertyUtils.booleanToInt(fJoinLev), null, sprmList);
        }
      }

      probPropObj = newPAP.get(195);
      if (probPropObj != null) {
        size += SprmEncoder.encode((short) 9288, PropertyUtils.toIntValue((Boolean)probPropObj), null, sprmList);
      }
      probPropObj = newPAP.get(224);
      if (probPropObj != null) {
        // This writes key 224 on its own, even when it was already used above to choose a code for
        // key 225.
        size += SprmEncoder.encode((short) 26185, ((Integer)probPropObj).intValue(), null, sprmList);
      }
      Integer tableDepth = (Integer)newPAP.get(259);
      if (tableDepth != null) {
        size += SprmEncoder.encode((short) 26186, tableDepth.intValue(), null, sprmList);
      }
      Object probPropObj0 = newPAP.get(226);
      if (probPropObj0 != null) {
        size += SprmEncoder.encode((short) 9291, ((Boolean)probPropObj0).booleanValue() ? 1 : 0, null, sprmList);
      }
      Object probPropObj1 = newPAP.get(228);
      // subOffset keeps only the latest border encode result; that result is also added to size
      // like every other one.
      int subOffset;
      if (probPropObj1 != null) {
        CellStyle cellStyle = (CellStyle)probPropObj1;

        // The 10-byte payload holds top in bytes 0 to 3, bottom in bytes 4 to 7, and the color
        // index in bytes 8 to 9, where 65535 is written as 0.
        byte[] contents = new byte[10];
        int shadingColorIndex = cellStyle.getColorIndex();

        System.arraycopy(PropertyUtils.intToBytes(cellStyle.getTop()), 0, contents, 0, 4);
        System.arraycopy(PropertyUtils.intToBytes(cellStyle.getBottom()), 0, contents, 4, 4);
        System.arraycopy(PropertyUtils.shortToBytes((short)(shadingColorIndex == 65535 ? 0 : shadingColorIndex)), 0, contents, 8, 2);
        size += SprmEncoder.encode((short) -14771, 0, contents, sprmList);
      }

      // Each border key (229 to 233 and 255) yields two sprms. The first is an int from
      // toBorderCompat, and the second is the 8-byte toBorder form. Both codes step up by one per
      // key, from 25636 and from -14770.
      if ((probPropObj1 = newPAP.get(229)) != null) {
        subOffset = SprmEncoder.encode((short) 25636, PropertyUtils.toBorderCompat((BorderSpec)probPropObj1).getValue(), null, sprmList);
        size += subOffset;
        byte[] contents = new byte[8];
        PropertyUtils.toBorder((BorderSpec)probPropObj1).writeTo(contents, 0);
        size += SprmEncoder.encode((short) -14770, 0, contents, sprmList);
      }

      if ((probPropObj1 = newPAP.get(230)) != null) {
        subOffset = SprmEncoder.encode((short) 25637, PropertyUtils.toBorderCompat((BorderSpec)probPropObj1).getValue(), null, sprmList);
        size += subOffset;
        byte[] contents = new byte[8];
        PropertyUtils.toBorder((BorderSpec)probPropObj1).writeTo(contents, 0);
        size += SprmEncoder.encode((short) -14769, 0, contents, sprmList);
      }

      if ((probPropObj1 = newPAP.get(231)) != null) {
        subOffset = SprmEncoder.encode((short) 25638, PropertyUtils.toBorderCompat((BorderSpec)probPropObj1).getValue(), null, sprmList);
        size += subOffset;
        byte[] contents = new byte[8];
        PropertyUtils.toBorder((BorderSpec)probPropObj1).writeTo(contents, 0);
        size += SprmEncoder.encode((short) -14768, 0, contents, sprmList);
      }

      if ((probPropObj1 = newPAP.get(232)) != null) {
        subOffset = SprmEncoder.encode((short) 25639, PropertyUtils.toBorderCompat((BorderSpec)probPropObj1).getValue(), null, sprmList);
        size += subOffset;
        byte[] contents = new byte[8];
        PropertyUtils.toBorder((BorderSpec)probPropObj1).writeTo(contents, 0);
        size += SprmEncoder.encode((short) -14767, 0, contents, sprmList);
      }

      if ((probPropObj1 = newPAP.get(233)) != null) {
        subOffset = SprmEncoder.encode((short) 25640, PropertyUtils.toBorderCompat((BorderSpec)probPropObj1).getValue(), null, sprmList);
        size += subOffset;
        byte[] contents = new byte[8];
        PropertyUtils.toBorder((BorderSpec)probPropObj1).writeTo(contents, 0);
        size += SprmEncoder.encode((short) -14766, 0, contents, sprmList);
      }

      if ((probPropObj1 = newPAP.get(255)) != null) {
        subOffset = SprmEncoder.encode((short) 25641, PropertyUtils.toBorderCompat((BorderSpec)probPropObj1).getValue(), null, sprmList);
        size += subOffset;
        byte[] contents = new byte[8];
        PropertyUtils.toBorder((BorderSpec)probPropObj1).writeTo(contents, 0);
        size += SprmEncoder.encode((short) -14765, 0, contents, sprmList);
      }

      if ((probPropObj1 = newPAP.get(260)) != null) {
        size += SprmEncoder.encode((short) 9306, PropertyUtils.toIntValue((Boolean)probPropObj1), null, sprmList);
      }

      if ((probPropObj1 = newPAP.get(249)) != null) {
        size += SprmEncoder.encode((short) 9314, PropertyUtils.toIntValue((Boolean)probPropObj1), null, sprmList);
      }

      // Key 239 is checked with contains and read with getInt, unlike the get and null-check
      // pattern used for the other keys.
      if (newPAP.contains(239)) {
        size += SprmEncoder.encode((short) 25703, newPAP.getInt(239), null, sprmList);
      }

      probPropObj0 = newPAP.get(252);
      if (probPropObj0 != null) {
        size += SprmEncoder.encode((short) 9325, ((Boolean)probPropObj0).booleanValue() ? 1 : 0, null, sprmList);
      }

      probPropObj0 = newPAP.get(262);
      if (probPropObj0 != null) {
        size += SprmEncoder.encode((short) 9328, PropertyUtils.toIntValue((Boolean)probPropObj0), null, sprmList);
      }

      probPropObj0 = newPAP.get(263);
      if (probPropObj0 != null) {
        size += SprmEncoder.encode((short) 9329, ((Integer)probPropObj0).intValue(), null, sprmList);
      }

      // property revisions: group length in the first byte, followed by the group
      probPropObj1 = newPAP.get(265);
      // Keys 265 to 276 each map to a fixed istd (1, 2, 64, 128, 4, 8, 16, 32, 256, 512, 1024 and
      // 2048 in that order) and all use code -14746. The group size must fit in the one-byte
      // prefix, because a larger size is truncated by the cast.
      if (probPropObj1 != null) {
        // Recursion happens here: if the nested set contains keys 265 or higher, the nested call
        // builds groups of its own. fldChars is passed down unchanged; within this method, this is
        // its only use.
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(265), (short)1, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(266);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(266), (short)2, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(267);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(267), (short)64, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(268);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(268), (short)128, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(269);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(269), (short)4, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(270);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(270), (short)8, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(271);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(271), (short)16, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(272);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(272), (short)32, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(273);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(273), (short)256, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(274);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(274), (short)512, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(275);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(275), (short)1024, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }

      probPropObj1 = newPAP.get(276);
      if (probPropObj1 != null) {
        SprmGroup group = buildSprmGroup(docRange, (ParagraphPropertyHolder)newPAP.get(276), (short)2048, fldChars);
        byte[] param = new byte[group.size() + 1];
        param[0] = (byte)group.size();
        group.writeTo(param, 1);
        size += SprmEncoder.encode((short) -14746, param, sprmList);
      }
    }

    // Returns 0 for a null or empty set; otherwise it returns the sum of every encode call made
    // above.
    return size;
  }

  /**
   * Builds the inner sprm list for one property-change holder and wraps it with the given istd.
   * The caller then writes the group as a length-prefixed parameter.
   */
  private static SprmGroup buildSprmGroup(DocRange docRange, ParagraphPropertyHolder pPropChangeHolder, short inputStyleIndex, Map<Integer, Integer> fldChars)
  {
    PropertySet subPPropChangeProp = pPropChangeHolder.properties;

    // This list is used only for collecting, so the size returned by the nested call is ignored.
    ArrayList subSubSprmList = new ArrayList();
    calculateSprmSize(docRange, subPPropChangeProp, fldChars, subSubSprmList);

    Sprm[] sprmArray = new Sprm[subSubSprmList.size()];
    for (int i = 0; i < sprmArray.length; i++) {
      // Each encoded byte array becomes a Sprm, read from offset 0, and the array order is kept.
      sprmArray[i] = new Sprm();
      sprmArray[i].setData((byte[])subSubSprmList.get(i), 0);
    }
    SprmGroup subPropChangeGroup = new SprmGroup();
    // The istd comes from the caller's key-to-value mapping rather than from the nested set.
    subPropChangeGroup.setIstd(inputStyleIndex);
    subPropChangeGroup.setSprms(sprmArray);
    return subPropChangeGroup;
  }
}
