/*
 * Serializes a text document's settings into a WordprocessingML settings part. writeSettings opens
 * the w:settings root, and writeSettingsElements then reads the document's PropertySet by numeric
 * key. It writes each child only when its property is present or differs from its default, in one
 * fixed order. Private helpers write captions, compatibility entries, smart tag types, attached
 * schemas and document variables. Protection data is read through ProtectionSetter and may have
 * its salt and hash filled in before they are written. All output goes through one XmlWriter2,
 * which also supplies the relationship collection used for the attached template.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Every member shown is static and the class keeps no state between calls, so each writeSettings
 * call builds the whole part from the document and the writer alone.
 */
public final class SettingsWriter implements PartWriter {
    /**
     * Log tag handed to LogUtils.error in the attached-template error path, which is the only
     * place this field is read.
     */
    private static final String TAG = null;

    /**
     * Tests whether any bit of flag is set in value with a bitwise AND. For value 0x21 (33), flag
     * 32 gives true and flag 2 gives false. It is used to unpack the style pane filter mask.
     */
    private static boolean hasFlag(final int value, final int flag) {
        return 0 != (flag & value);
    }

    /**
     * Maps a theme color slot index from 0 to 11 to its schema token, in the order dark1, light1,
     * dark2, light2, accent1 to accent6, hyperlink, followedHyperlink. For example, index 7 yields
     * "accent4". Any other index is reported through Assertions.unexpectedCase and then falls back
     * to "accent1", so a string is still returned if that call comes back.
     */
    private static String themeColorName(final int color) {
        switch (color) {
        case 0: return "dark1";
        case 1: return "light1";
        case 2: return "dark2";
        case 3: return "light2";
        case 4: return "accent1";
        case 5: return "accent2";
        case 6: return "accent3";
        case 7: return "accent4";
        case 8: return "accent5";
        case 9: return "accent6";
        case 10: return "hyperlink";
        case 11: return "followedHyperlink";
        default:
            Assertions.unexpectedCase();
            return "accent1";
        }
    }

    /**
     * Only 0 maps to "clean" and every other value maps to "dirty". The caller invokes this only
     * for values other than 1, its default, so 1 never reaches here.
     */
    private static String proofStateName(final int state) {
        Assertions.checkState();
        return (state == 0) ? "clean" : "dirty";
    }

    /**
     * Writes w:captions from two optional arrays in the property set: key 561 holds Caption
     * objects and key 562 holds AutoCaption objects. The wrapper is opened only when at least one
     * of them is present. Explicit caption entries are always written before the autoCaptions
     * block. Each entry fills a flat name/value string array and passes it, with its used length,
     * to writeEmptyArray.
     */
    private static void writeCaptions(final XmlWriter2 w, final PropertySet sPr) {
        final Object autoCaptions = sPr.get(562);
        final Object caption = sPr.get(561);
        // When both keys are absent nothing is written, not even an empty wrapper.
        if (autoCaptions == null) {
            if (caption == null) {
                return;
            }
        }
        w.startElement("w:captions");
        if (caption != null) {
            Caption[] array;
            // The cast assumes key 561 holds a Caption[]; a value of any other type throws
            // ClassCastException here.
            for (int length = (array = (Caption[])caption).length, i = 0; i < length; ++i) {
                final Caption c = array[i];
                Assertions.assertNotNull("w should not be null!", w);
                Assertions.assertNotNull("caption should not be null!", c);
                int attrCount = 0;
                // Six optional attributes, each taking a name slot and a value slot, need at most
                // 12 entries, so 14 is enough. attrCount marks how many slots are filled and is
                // the length handed to the writer.
                final String[] attributes = new String[14];
                final String name = c.mName;
                if (null != name) {
                    attributes[attrCount++] = "w:name";
                    attributes[attrCount++] = name;
                }
                final Integer pos = c.pos;
                if (null != pos) {
                    attributes[attrCount++] = "w:pos";
                    final int ppos = pos;
                    // Position codes 0 to 3 map to above, below, left and right. An unknown code
                    // is reported through unexpectedCase and falls back to "above".
                    String val = "above";
                    Assertions.checkState();
                    switch (ppos) {
                    case 0: val = "above"; break;
                    case 1: val = "below"; break;
                    case 2: val = "left"; break;
                    case 3: val = "right"; break;
                    default:
                        Assertions.unexpectedCase();
                        val = "above";
                        break;
                    }
                    attributes[attrCount++] = val;
                }
                final Boolean chapNum = c.chapNum;
                if (null != chapNum) {
                    attributes[attrCount++] = "w:chapNum";
                    attributes[attrCount++] = XmlElementBase.toOnOff(chapNum);
                }
                final Integer heading = c.heading;
                if (null != heading) {
                    attributes[attrCount++] = "w:heading";
                    attributes[attrCount++] = Integer.toString(heading);
                }
                final Boolean noLabel = c.noLabel;
                if (null != noLabel) {
                    attributes[attrCount++] = "w:noLabel";
                    attributes[attrCount++] = XmlElementBase.toOnOff(noLabel);
                }
                final Integer numFmt = c.numFmt;
                if (null != numFmt) {
                    attributes[attrCount++] = "w:numFmt";
                    attributes[attrCount++] = XmlElementBase.numFormatValue(numFmt);
                }
                final Integer headingFormat = c.headingFormat;
                // The headingFormat field is converted through XmlElementBase.headingValue before
                // it is stored in the array.
                if (null != headingFormat) {
                    attributes[attrCount++] = "w:sep";
                    attributes[attrCount++] = XmlElementBase.headingValue(headingFormat);
                }
                // A caption whose fields are all null produces no element, so empty entries are
                // dropped rather than written as bare tags.
                if (attrCount != 0) {
                    w.writeEmptyArray("w:caption", attributes, attrCount);
                }
            }
        }
        AutoCaption[] array2;
        // The array is assigned and null-checked in one step, so this block is skipped when only
        // explicit captions exist.
        if (null != (array2 = (AutoCaption[])autoCaptions)) {
            Assertions.assertNotNull("w should not be null!", w);
            Assertions.assertNotNull("autoCaptions should not be null!", array2);
            w.startElement("w:autoCaptions");
            AutoCaption[] array3;
            for (int length2 = (array3 = array2).length, j = 0; j < length2; ++j) {
                final AutoCaption autoCaptionType = array3[j];
                Assertions.assertNotNull("w should not be null!", w);
                Assertions.assertNotNull("autoCaptionType should not be null!", autoCaptionType);
                int attrCount2 = 0;
                // Two optional attributes fill at most four slots.
                final String[] attributes2 = new String[4];
                final String name2 = autoCaptionType.mName;
                if (null != name2) {
                    attributes2[attrCount2++] = "w:name";
                    attributes2[attrCount2++] = name2;
                }
                final String captionText = autoCaptionType.caption;
                if (null != captionText) {
                    attributes2[attrCount2++] = "w:caption";
                    attributes2[attrCount2++] = captionText;
                }
                // An auto-caption entry is written whatever its attribute count, so an entry with
                // both fields null still produces a w:autoCaption element.
                w.writeEmptyArray("w:autoCaption", attributes2, attrCount2);
            }
            w.endElement("w:autoCaptions");
        }
        // Closes the wrapper opened above. This line is reached only when at least one of the two
        // arrays exists, so the start and end calls stay paired.
        w.endElement("w:captions");
    }

    /**
     * Writes each document variable as an empty w:docVar with name and value attributes, in the
     * order getVars returns them. A null DocVars, or one whose map is empty, writes nothing, so no
     * empty w:docVars wrapper appears.
     */
    private static void writeDocVars(final XmlWriter2 w, final DocVars docVars) {
        if (docVars == null || docVars.map.isEmpty()) {
            return;
        }
        w.startElement("w:docVars");
        for (final DocVars.DocVar var : docVars.getVars()) {
            w.writeEmpty("w:docVar", "w:name", var.name, "w:val", var.value);
        }
        w.endElement("w:docVars");
    }

    /**
     * Writes every settings child in one fixed sequence. The settings schema defines these
     * children as an ordered sequence, so a new element has to be placed at its schema position
     * rather than appended at the end. Most values come from sPr by numeric key and are written
     * only when present or different from their default. Track revisions, protection and document
     * variables come from the document itself. Typed reads cast the stored Object directly, so a
     * key holding the wrong type throws ClassCastException.
     */
    private static void writeSettingsElements(final XmlWriter2 w, final TextDocument document, final PropertySet sPr) {
        // View code 0 is the default and is never written, so only codes 1 to 5 produce the
        // element. For example, code 1 writes w:view with the value "print".
        final int view = sPr.getInt(396, 0);
        if (view != 0) {
            String viewVal = "none";
            switch (view) {
            case 0: viewVal = "none"; break;
            case 1: viewVal = "print"; break;
            case 2: viewVal = "outline"; break;
            case 3: viewVal = "masterPages"; break;
            case 4: viewVal = "normal"; break;
            case 5: {
                viewVal = "web";
                break;
            }
            default: {
                Assertions.unexpectedCase();
                viewVal = "none";
                break;
            }
            }
            w.writeValue("w:view", viewVal);
        }
        // The zoom type defaults to 0 and the percent is a separate optional value; either one
        // alone is enough to write w:zoom. Type 0 with percent 120 writes only w:percent="120".
        // Type 2 with no percent writes only w:val="bestFit".
        final Integer zoomType = sPr.getInt(386, 0);
        final Object zoom = sPr.get(385);
        if (0 != zoomType || zoom != null) {
            int attrCount = 0;
            // At most two attributes are needed, so four slots are enough.
            final String[] attributes = new String[4];
            if (0 != zoomType) {
                attributes[attrCount++] = "w:val";
                String zoomTypeStr = null;
                // Type codes 1 to 3 map to fullPage, bestFit and textFit. Unknown codes are
                // reported and fall back to "none".
                switch (zoomType) {
                case 0: {
                    zoomTypeStr = "none";
                    break;
                }
                case 1: {
                    zoomTypeStr = "fullPage";
                    break;
                }
                case 2: {
                    zoomTypeStr = "bestFit";
                    break;
                }
                case 3: {
                    zoomTypeStr = "textFit";
                    break;
                }
                default: {
                    Assertions.unexpectedCase();
                    zoomTypeStr = "none";
                    break;
                }
                }
                attributes[attrCount++] = zoomTypeStr;
            }
            if (null != zoom) {
                attributes[attrCount++] = "w:percent";
                // The cast unboxes an Integer stored under key 385; any other stored type throws
                // here.
                attributes[attrCount++] = Integer.toString((int)zoom);
            }
            w.writeEmptyArray("w:zoom", attributes, attrCount);
        }
        // Element order in the output follows the order of these calls, so moving one of them
        // changes where its element appears in the part.
        XmlElementBase.writeFlag(sPr, 397, "w:removePersonalInformation", w, false);
        XmlElementBase.writeFlag(sPr, 398, "w:removeDateAndTime", w, false);
        XmlElementBase.writeFlag(sPr, 399, "w:doNotDisplayPageBoundaries", w, false);
        XmlElementBase.writeFlag(sPr, 400, "w:displayBackgroundShape", w, false);
        XmlElementBase.writeFlag(sPr, 401, "w:printPostScriptOverText", w, false);
        XmlElementBase.writeFlag(sPr, 402, "w:printFractionalCharacterWidth", w, false);
        XmlElementBase.writeFlag(sPr, 403, "w:printFormsData", w, false);
        XmlElementBase.writeFlag(sPr, 404, "w:embedTrueTypeFonts", w, false);
        XmlElementBase.writeFlag(sPr, 405, "w:embedSystemFonts", w, false);
        XmlElementBase.writeFlag(sPr, 406, "w:saveSubsetFonts", w, false);
        XmlElementBase.writeFlag(sPr, 407, "w:saveFormsData", w, false);
        XmlElementBase.writeFlag(sPr, 408, "w:mirrorMargins", w, false);
        XmlElementBase.writeFlag(sPr, 409, "w:alignBordersAndEdges", w, false);
        XmlElementBase.writeFlag(sPr, 410, "w:bordersDoNotSurroundHeader", w, false);
        XmlElementBase.writeFlag(sPr, 411, "w:bordersDoNotSurroundFooter", w, false);
        XmlElementBase.writeFlag(sPr, 412, "w:gutterAtTop", w, false);
        XmlElementBase.writeFlag(sPr, 413, "w:hideSpellingErrors", w, false);
        XmlElementBase.writeFlag(sPr, 414, "w:hideGrammaticalErrors", w, false);
        // Both proof states default to 1, and the element is written if either one differs.
        // Grammar 0 with spelling 1 writes only w:grammar="clean". Spelling 2 with grammar 1
        // writes only w:spelling="dirty". Spelling is always placed before grammar in the
        // attribute list.
        final int grammar = sPr.getInt(415, 1);
        final int spelling = sPr.getInt(416, 1);
        if (1 != grammar || 1 != spelling) {
            int attrCount2 = 0;
            final String[] attributes2 = new String[4];
            if (1 != spelling) {
                attributes2[attrCount2++] = "w:spelling";
                attributes2[attrCount2++] = proofStateName(spelling);
            }
            if (1 != grammar) {
                attributes2[attrCount2++] = "w:grammar";
                attributes2[attrCount2++] = proofStateName(grammar);
            }
            w.writeEmptyArray("w:proofState", attributes2, attrCount2);
        }
        XmlElementBase.writeFlag(sPr, 417, "w:formsDesign", w, false);
        // The template path is not written inline. A relationship to the decoded path is created
        // on the collection from w.getRelationships(), and only its id goes into r:id. Writing
        // settings therefore adds an entry to that collection as a side effect.
        final Object templatePath = sPr.get(421);
        if (templatePath != null) {
            final String path = (String)templatePath;
            final RelationshipCollection relationships = w.getRelationships();
            // Each backslash is replaced by a forward slash before URL-decoding, and URLDecoder
            // also turns '+' into a space. For example, a stored "C:\dir\My%20File+1.dotx" becomes
            // "C:/dir/My File 1.dotx" before the relationship is created.
            try {
                // The template path is stored URL-encoded with Windows separators
                w.writeEmpty("w:attachedTemplate", "r:id", relationships.createRelationship(URLDecoder.decode(path.replaceAll("\\\\", "/"), "UTF-8"), "http://schemas.openxmlformats.org/officeDocument/2006/relationships/attachedTemplate").getId());
            }
            catch (IllegalArgumentException e) {
                // URLDecoder throws IllegalArgumentException for a malformed escape such as "%zz".
                // When this exception is caught, the error is logged, w:attachedTemplate is left
                // out, and the remaining settings are still written.
                LogUtils.error(TAG, "create relationship error!", e);
            }
            catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this checked exception
                // does not arise from the decode call.
                Assertions.shouldNotReachHere();
            }
        }
        XmlElementBase.writeFlag(sPr, 418, "w:linkStyles", w, false);
        // Key 437 holds an int bit mask. The whole mask is written as lowercase hex in w:val, and
        // each named attribute is one bit tested with hasFlag: 1 allStyles, 2 customStyles, 4
        // latentStyles, 8 stylesInUse, then 32 and upward for the rest. Bit 16 has no attribute.
        // For mask 0x21 (33), w:val is "21", and toOnOff receives true only for allStyles and
        // headingStyles. The count 32 is the full length of the sixteen name/value pairs.
        final Object defValue = sPr.get(437);
        if (defValue != null) {
            final int val = (int)defValue;
            w.writeEmptyArray("w:stylePaneFormatFilter", new String[] { "w:val", Integer.toHexString(val), "w:allStyles", XmlElementBase.toOnOff(hasFlag(val, 1)), "w:customStyles", XmlElementBase.toOnOff(hasFlag(val, 2)), "w:latentStyles", XmlElementBase.toOnOff(hasFlag(val, 4)), "w:stylesInUse", XmlElementBase.toOnOff(hasFlag(val, 8)), "w:headingStyles", XmlElementBase.toOnOff(hasFlag(val, 32)), "w:numberingStyles", XmlElementBase.toOnOff(hasFlag(val, 64)), "w:tableStyles", XmlElementBase.toOnOff(hasFlag(val, 128)), "w:directFormattingOnRuns", XmlElementBase.toOnOff(hasFlag(val, 256)), "w:directFormattingOnParagraphs", XmlElementBase.toOnOff(hasFlag(val, 512)), "w:directFormattingOnNumbering", XmlElementBase.toOnOff(hasFlag(val, 1024)), "w:directFormattingOnTables", XmlElementBase.toOnOff(hasFlag(val, 2048)), "w:clearFormatting", XmlElementBase.toOnOff(hasFlag(val, 4096)), "w:top3HeadingStyles", XmlElementBase.toOnOff(hasFlag(val, 8192)), "w:visibleStyles", XmlElementBase.toOnOff(hasFlag(val, 16384)), "w:alternateStyleNames", XmlElementBase.toOnOff(hasFlag(val, 32768)) }, 32);
        }
        // Sort codes 0 to 11 map to the listed tokens. An unknown code is reported and writes
        // "default"; every case assigns val2, so the initial "name" is always replaced.
        final Object defValue2 = sPr.get(438);
        if (defValue2 != null) {
            String val2 = "name";
            switch ((int)defValue2) {
            case 0: val2 = "0000"; break;
            case 1: val2 = "0001"; break;
            case 2: val2 = "0002"; break;
            case 3: val2 = "0003"; break;
            case 4: val2 = "0004"; break;
            case 5: val2 = "0005"; break;
            case 6: val2 = "name"; break;
            case 7: val2 = "priority"; break;
            case 8: val2 = "default"; break;
            case 9: val2 = "font"; break;
            case 10: val2 = "basedOn"; break;
            case 11: val2 = "type"; break;
            default:
                Assertions.unexpectedCase();
                val2 = "default";
                break;
            }
            w.writeValue("w:stylePaneSortMethod", val2);
        }
        // The document type is written verbatim from the String stored under key 439.
        final Object defValue3;
        if (null != (defValue3 = sPr.get(439))) {
            w.writeValue("w:documentType", (String)defValue3);
        }
        Assertions.assertNotNull("w should not be null!", w);
        Assertions.assertNotNull("sPr should not be null!", sPr);
        // Up to five revision-view attributes need ten slots. Each value is unboxed from a stored
        // Boolean, and the element is dropped when none of keys 443 to 447 is set.
        int attrCount3 = 0;
        final String[] attributes3 = new String[10];
        final Object markup;
        if (null != (markup = sPr.get(443))) {
            attributes3[attrCount3++] = "w:markup";
            attributes3[attrCount3++] = XmlElementBase.toBoolString((boolean)markup);
        }
        final Object markup2;
        if (null != (markup2 = sPr.get(444))) {
            attributes3[attrCount3++] = "w:comments";
            attributes3[attrCount3++] = XmlElementBase.toBoolString((boolean)markup2);
        }
        final Object markup3;
        if (null != (markup3 = sPr.get(445))) {
            attributes3[attrCount3++] = "w:insDel";
            attributes3[attrCount3++] = XmlElementBase.toBoolString((boolean)markup3);
        }
        final Object markup4;
        if (null != (markup4 = sPr.get(446))) {
            attributes3[attrCount3++] = "w:formatting";
            attributes3[attrCount3++] = XmlElementBase.toBoolString((boolean)markup4);
        }
        final Object markup5;
        if (null != (markup5 = sPr.get(447))) {
            attributes3[attrCount3++] = "w:inkAnnotations";
            attributes3[attrCount3++] = XmlElementBase.toBoolString((boolean)markup5);
        }
        if (attrCount3 != 0) {
            w.writeEmptyArray("w:revisionView", attributes3, attrCount3);
        }
        // Revision tracking is read from the document rather than from sPr, so it reflects the
        // document's state at the time of writing.
        if (document.isTrackRevisions()) {
            w.writeEmpty("w:trackRevisions");
        }
        XmlElementBase.writeFlag(sPr, 419, "w:doNotTrackMoves", w, false);
        XmlElementBase.writeFlag(sPr, 420, "w:doNotTrackFormatting", w, false);
        Assertions.assertNotNull("w should not be null!", w);
        Assertions.assertNotNull("sPr should not be null!", sPr);
        // Protection attributes go into a growable list because their count varies. w:edit is
        // added only when the document is locked, w:enforcement is always added, w:formatting only
        // when content is protected, and seven crypt pairs are added when a hash or key exists.
        final ArrayList<String> attrs = new ArrayList<>();
        final ProtectionController protectController = document.getProtectionController(false);
        // When getProtectionController returns null, the whole w:documentProtection element is
        // skipped.
        if (protectController != null) {
            final ProtectionSetter s = new ProtectionSetter(protectController);
            // Edit modes NONE, READONLY, COMMENTS, TRACKEDCHANGES and FORMS map to their tokens,
            // and any other constant writes "none".
            if (s.state.protectLocked) {
                attrs.add("w:edit");
                switch (s.state.protectMode) {
                case NONE: attrs.add("none"); break;
                case READONLY: attrs.add("readOnly"); break;
                case COMMENTS: attrs.add("comments"); break;
                case TRACKEDCHANGES: attrs.add("trackedChanges"); break;
                case FORMS: attrs.add("forms"); break;
                default: attrs.add("none"); break;
                }
            }
            // w:enforcement is written in both branches, as "1" or "0". So once a controller
            // exists the attribute list is never empty, and the element is written.
            if (s.state.protectRevisions) {
                attrs.add("w:enforcement");
                attrs.add("1");
            }
            else {
                attrs.add("w:enforcement");
                attrs.add("0");
            }
            // w:formatting is added only as "1" when content is protected; unlike enforcement, it
            // has no "0" form.
            if (s.state.protectContent) {
                attrs.add("w:formatting");
                attrs.add("1");
            }
            final ProtectionInfo protectInfo = s.state.protectInfo;
            // Crypt attributes are left out only when the key is 0 and the algorithm string is
            // empty. The field named algorithm holds the hash: hashPassword's result is stored
            // there and later written as w:hash.
            final boolean isSaltInvalid = protectInfo.key == 0 && StringUtil.isEmpty(protectInfo.algorithm);
            if (!isSaltInvalid) {
                // Only the key is known: derive salt and hash before writing
                if (StringUtil.isEmpty(protectInfo.algorithm)) {
                    if (protectInfo.key == 0) {
                        throw new IllegalStateException("Key should not be empty");
                    }
                    // The derived values are assigned into the protectInfo object taken from
                    // s.state rather than into locals. Any other holder of that object therefore
                    // sees the new hash name, spin count, salt and hash.
                    protectInfo.hashValue = "sha1";
                    protectInfo.spinCount = 10000;
                    protectInfo.salt = PasswordHasher.generateSalt();
                    protectInfo.algorithm = PasswordHasher.hashPassword(protectInfo.key, protectInfo.hashValue, protectInfo.spinCount, protectInfo.salt);
                }
                // A hashValue of exactly "sha512" selects provider rsaAES with sid 14. Every other
                // value, including the derived "sha1", selects rsaFull with sid 4.
                int sid;
                if ("sha512".equals(protectInfo.hashValue)) {
                    attrs.add("w:cryptProviderType");
                    attrs.add("rsaAES");
                    sid = 14;
                }
                else {
                    attrs.add("w:cryptProviderType");
                    attrs.add("rsaFull");
                    sid = 4;
                }
                // The remaining attributes are fixed strings plus the hash, salt, spin count and
                // sid chosen above. For a key-only entry they come out as rsaFull, spin count
                // 10000 and sid 4.
                attrs.add("w:cryptAlgorithmClass");
                attrs.add("hash");
                attrs.add("w:cryptAlgorithmType");
                attrs.add("typeAny");
                attrs.add("w:hash");
                attrs.add(protectInfo.algorithm);
                attrs.add("w:salt");
                attrs.add(protectInfo.salt);
                attrs.add("w:cryptSpinCount");
                attrs.add(Integer.toString(protectInfo.spinCount));
                attrs.add("w:cryptAlgorithmSid");
                attrs.add(Integer.toString(sid));
            }
            if (attrs.size() > 0) {
                w.writeList("w:documentProtection", attrs);
                w.endElement("w:documentProtection");
            }
        }
        XmlElementBase.writeFlag(sPr, 440, "w:autoFormatOverride", w, false);
        XmlElementBase.writeFlag(sPr, 441, "w:styleLockTheme", w, false);
        XmlElementBase.writeFlag(sPr, 442, "w:styleLockQFSet", w, false);
        // The default tab stop is stored as a Float in points and written as an integer produced
        // by UnitConverter.pointsToTwips.
        final Object tabStop;
        if (null != (tabStop = sPr.get(377))) {
            w.writeIntValue("w:defaultTabStop", UnitConverter.pointsToTwips((Float)tabStop));
        }
        XmlElementBase.writeMeasureProp(sPr, 448, "w:hyphenationZone", w);
        XmlElementBase.writeFlag(sPr, 451, "w:doNotHyphenateCaps", w, false);
        XmlElementBase.writeFlag(sPr, 452, "w:showEnvelope", w, false);
        // The summary length is unboxed from a stored Float and formatted through toPointString.
        final Object val3;
        if (null != (val3 = sPr.get(453))) {
            w.writeValue("w:summaryLength", XmlElementBase.toPointString((float)val3));
        }
        final Object val4;
        if (null != (val4 = sPr.get(454))) {
            w.writeValue("w:clickAndTypeStyle", (String)val4);
        }
        XmlElementBase.writeStringProp(sPr, 455, "w:defaultTableStyle", w);
        XmlElementBase.writeFlag(sPr, 391, "w:evenAndOddHeaders", w, false);
        XmlElementBase.writeFlag(sPr, 456, "w:bookFoldRevPrinting", w, false);
        XmlElementBase.writeFlag(sPr, 457, "w:bookFoldPrinting", w, false);
        XmlElementBase.writeIntProp(sPr, 458, "w:bookFoldPrintingSheets", w);
        XmlElementBase.writeIntProp(sPr, 459, "w:drawingGridHorizontalSpacing", w);
        XmlElementBase.writeIntProp(sPr, 460, "w:drawingGridVerticalSpacing", w);
        XmlElementBase.writeIntProp(sPr, 394, "w:displayHorizontalDrawingGridEvery", w);
        XmlElementBase.writeIntProp(sPr, 395, "w:displayVerticalDrawingGridEvery", w);
        XmlElementBase.writeFlag(sPr, 463, "w:doNotUseMarginsForDrawingGridOrigin", w, false);
        XmlElementBase.writeIntProp(sPr, 464, "w:drawingGridHorizontalOrigin", w);
        XmlElementBase.writeIntProp(sPr, 465, "w:drawingGridVerticalOrigin", w);
        XmlElementBase.writeFlag(sPr, 466, "w:doNotShadeFormData", w, false);
        XmlElementBase.writeFlag(sPr, 383, "w:noPunctuationKerning", w, false);
        // Character spacing codes 0 to 2 map to doNotCompress, compressPunctuation and
        // compressPunctuationAndJapaneseKana. Unknown codes are reported and fall back to
        // doNotCompress.
        final Object val5;
        if (null != (val5 = sPr.get(382))) {
            final int val6 = (int)val5;
            String val7 = null;
            switch (val6) {
            case 0: {
                val7 = "doNotCompress";
                break;
            }
            case 1: {
                val7 = "compressPunctuation";
                break;
            }
            case 2: {
                val7 = "compressPunctuationAndJapaneseKana";
                break;
            }
            default: {
                Assertions.unexpectedCase();
                val7 = "doNotCompress";
                break;
            }
            }
            w.writeValue("w:characterSpacingControl", val7);
        }
        XmlElementBase.writeFlag(sPr, 467, "w:printTwoOnOne", w, false);
        // Key 384 defaults to -1, in which case neither form below is written. Value 1 writes the
        // bare w:strictFirstAndLastChars element. Value 2 writes custom line-break character lists
        // instead, taken from keys 378 and 380 and tagged with a language from key 379.
        final int strictLanguage = sPr.getInt(384, -1);
        if (1 == strictLanguage) {
            w.writeEmpty("w:strictFirstAndLastChars");
        }
        else if (2 == strictLanguage) {
            final String firstChars = sPr.getString(378, null);
            final int langId = sPr.getInt(379, 0);
            final String lastChars = sPr.getString(380, null);
            sPr.getInt(381, 0);
            String lang = null;
            Assertions.checkState();
            Assertions.checkState();
            Assertions.checkState();
            Assertions.checkState();
            Assertions.checkState();
            // Language ids 1 to 4 map to ja-JP, zh-CN, ko-KR and zh-TW. Any other id, including
            // the default 0, leaves lang null, so neither list element is written.
            switch (langId) {
            case 1: {
                lang = "ja-JP";
                break;
            }
            case 2: {
                lang = "zh-CN";
                break;
            }
            case 3: {
                lang = "ko-KR";
                break;
            }
            case 4: {
                lang = "zh-TW";
                break;
            }
            default: {
                Assertions.unexpectedCase();
                lang = null;
                break;
            }
            }
            // The after-list is written before the before-list. Each one needs both its own string
            // and a known language.
            if (lastChars != null && lang != null) {
                w.writeEmpty("w:noLineBreaksAfter", "w:lang", lang, "w:val", lastChars);
            }
            if (firstChars != null && lang != null) {
                w.writeEmpty("w:noLineBreaksBefore", "w:lang", lang, "w:val", firstChars);
            }
        }
        XmlElementBase.writeFlag(sPr, 469, "w:savePreviewPicture", w, false);
        XmlElementBase.writeFlag(sPr, 470, "w:doNotValidateAgainstSchema", w, false);
        XmlElementBase.writeFlag(sPr, 471, "w:saveInvalidXml", w, false);
        XmlElementBase.writeFlag(sPr, 472, "w:ignoreMixedContent", w, false);
        XmlElementBase.writeFlag(sPr, 473, "w:alwaysShowPlaceholderText", w, false);
        XmlElementBase.writeFlag(sPr, 474, "w:doNotDemarcateInvalidXml", w, false);
        XmlElementBase.writeFlag(sPr, 475, "w:saveXmlDataOnly", w, false);
        XmlElementBase.writeFlag(sPr, 476, "w:useXSLTWhenSaving", w, false);
        XmlElementBase.writeFlag(sPr, 477, "w:showXMLTags", w, false);
        XmlElementBase.writeFlag(sPr, 478, "w:alwaysMergeEmptyNamespace", w, false);
        XmlElementBase.writeFlag(sPr, 479, "w:updateFields", w, false);
        // Only endnote position codes 0 (sectEnd) and 3 (docEnd) are handled. Any other code goes
        // through Assertions.fail and, if that call returns, writes docEnd. The output is a
        // w:endnotePr wrapper holding a single w:pos.
        final Object notes;
        if (null != (notes = sPr.get(640))) {
            w.startElement("w:endnotePr");
            final int ppos2 = (int)notes;
            String strPos = "docEnd";
            switch (ppos2) {
            case 0:
                strPos = "sectEnd";
                break;
            case 3:
                strPos = "docEnd";
                break;
            default:
                Assertions.fail();
                strPos = "docEnd";
                break;
            }
            w.writeEmpty("w:pos", "w:val", strPos);
            w.endElement("w:endnotePr");
        }
        // w:compat is always opened and closed, even when no compatibility flag is set. Either the
        // stored array or the default entry below is written inside it.
        w.startElement("w:compat");
        XmlElementBase.writeFlag(sPr, 480, "w:useSingleBorderforContiguousCells", w, false);
        XmlElementBase.writeFlag(sPr, 481, "w:wpJustification", w, false);
        XmlElementBase.writeFlag(sPr, 482, "w:noTabHangInd", w, false);
        XmlElementBase.writeFlag(sPr, 483, "w:noLeading", w, false);
        XmlElementBase.writeFlag(sPr, 484, "w:spaceForUL", w, false);
        XmlElementBase.writeFlag(sPr, 485, "w:noColumnBalance", w, false);
        XmlElementBase.writeFlag(sPr, 388, "w:balanceSingleByteDoubleByteWidth", w, false);
        XmlElementBase.writeFlag(sPr, 487, "w:noExtraLineSpacing", w, false);
        XmlElementBase.writeFlag(sPr, 488, "w:doNotLeaveBackslashAlone", w, false);
        XmlElementBase.writeFlag(sPr, 489, "w:ulTrailSpace", w, false);
        XmlElementBase.writeFlag(sPr, 387, "w:doNotExpandShiftReturn", w, false);
        XmlElementBase.writeFlag(sPr, 490, "w:spacingInWholePoints", w, false);
        XmlElementBase.writeFlag(sPr, 491, "w:lineWrapLikeWord6", w, false);
        XmlElementBase.writeFlag(sPr, 492, "w:printBodyTextBeforeHeader", w, false);
        XmlElementBase.writeFlag(sPr, 493, "w:printColBlack", w, false);
        XmlElementBase.writeFlag(sPr, 494, "w:wpSpaceWidth", w, false);
        XmlElementBase.writeFlag(sPr, 495, "w:showBreaksInFrames", w, false);
        XmlElementBase.writeFlag(sPr, 496, "w:subFontBySize", w, false);
        XmlElementBase.writeFlag(sPr, 497, "w:suppressBottomSpacing", w, false);
        XmlElementBase.writeFlag(sPr, 498, "w:suppressTopSpacing", w, false);
        XmlElementBase.writeFlag(sPr, 499, "w:suppressSpacingAtTopOfPage", w, false);
        XmlElementBase.writeFlag(sPr, 500, "w:suppressTopSpacingWP", w, false);
        XmlElementBase.writeFlag(sPr, 501, "w:suppressSpBfAfterPgBrk", w, false);
        XmlElementBase.writeFlag(sPr, 502, "w:swapBordersFacingPages", w, false);
        XmlElementBase.writeFlag(sPr, 503, "w:convMailMergeEsc", w, false);
        XmlElementBase.writeFlag(sPr, 504, "w:truncateFontHeightsLikeWP6", w, false);
        XmlElementBase.writeFlag(sPr, 505, "w:mwSmallCaps", w, false);
        XmlElementBase.writeFlag(sPr, 506, "w:usePrinterMetrics", w, false);
        XmlElementBase.writeFlag(sPr, 507, "w:doNotSuppressParagraphBorders", w, false);
        XmlElementBase.writeFlag(sPr, 508, "w:wrapTrailSpaces", w, false);
        XmlElementBase.writeFlag(sPr, 509, "w:footnoteLayoutLikeWW8", w, false);
        XmlElementBase.writeFlag(sPr, 541, "w:shapeLayoutLikeWW8", w, false);
        XmlElementBase.writeFlag(sPr, 389, "w:alignTablesRowByRow", w, false);
        XmlElementBase.writeFlag(sPr, 510, "w:forgetLastTabAlignment", w, false);
        XmlElementBase.writeFlag(sPr, 393, "w:adjustLineHeightInTable", w, false);
        XmlElementBase.writeFlag(sPr, 511, "w:autoSpaceLikeWord95", w, false);
        XmlElementBase.writeFlag(sPr, 512, "w:noSpaceRaiseLower", w, false);
        XmlElementBase.writeFlag(sPr, 513, "w:doNotUseHTMLParagraphAutoSpacing", w, false);
        XmlElementBase.writeFlag(sPr, 514, "w:layoutRawTableWidth", w, false);
        XmlElementBase.writeFlag(sPr, 515, "w:layoutTableRowsApart", w, false);
        XmlElementBase.writeFlag(sPr, 516, "w:useWord97LineBreakRules", w, false);
        XmlElementBase.writeFlag(sPr, 517, "w:doNotBreakWrappedTables", w, false);
        XmlElementBase.writeFlag(sPr, 518, "w:doNotSnapToGridInCell", w, false);
        XmlElementBase.writeFlag(sPr, 519, "w:selectFldWithFirstOrLastChar", w, false);
        XmlElementBase.writeFlag(sPr, 520, "w:applyBreakingRules", w, false);
        XmlElementBase.writeFlag(sPr, 521, "w:doNotWrapTextWithPunct", w, false);
        XmlElementBase.writeFlag(sPr, 522, "w:doNotUseEastAsianBreakRules", w, false);
        XmlElementBase.writeFlag(sPr, 523, "w:useWord2002TableStyleRules", w, false);
        XmlElementBase.writeFlag(sPr, 524, "w:growAutofit", w, false);
        XmlElementBase.writeFlag(sPr, 525, "w:useFELayout", w, false);
        XmlElementBase.writeFlag(sPr, 526, "w:useNormalStyleForList", w, false);
        XmlElementBase.writeFlag(sPr, 527, "w:doNotUseIndentAsNumberingTabStop", w, false);
        XmlElementBase.writeFlag(sPr, 528, "w:useAltKinsokuLineBreakRules", w, false);
        XmlElementBase.writeFlag(sPr, 529, "w:allowSpaceOfSameStyleInTable", w, false);
        XmlElementBase.writeFlag(sPr, 530, "w:doNotSuppressIndentation", w, false);
        XmlElementBase.writeFlag(sPr, 531, "w:doNotAutofitConstrainedTables", w, false);
        XmlElementBase.writeFlag(sPr, 532, "w:autofitToFirstFixedWidthCell", w, false);
        XmlElementBase.writeFlag(sPr, 533, "w:underlineTabInNumList", w, false);
        XmlElementBase.writeFlag(sPr, 534, "w:displayHangulFixedWidth", w, false);
        XmlElementBase.writeFlag(sPr, 535, "w:splitPgBreakAndParaMark", w, false);
        XmlElementBase.writeFlag(sPr, 536, "w:doNotVertAlignCellWithSp", w, false);
        XmlElementBase.writeFlag(sPr, 537, "w:doNotBreakConstrainedForcedTable", w, false);
        XmlElementBase.writeFlag(sPr, 538, "w:doNotVertAlignInTxbx", w, false);
        XmlElementBase.writeFlag(sPr, 539, "w:useAnsiKerningPairs", w, false);
        XmlElementBase.writeFlag(sPr, 540, "w:cachedColBalance", w, false);
        // With no stored array under key 542, a single compatibilityMode entry with value "14" is
        // written. A stored array replaces that default entirely, so the default appears only when
        // the key is absent.
        Object compatSetting;
        if (null != (compatSetting = sPr.get(542))) {
            writeCompatSettings(w, (CompatSetting[])compatSetting);
        }
        else {
            w.writeEmpty("w:compatSetting", "w:name", "compatibilityMode", "w:uri", "http://schemas.microsoft.com/office/word", "w:val", "14");
        }
        w.endElement("w:compat");
        // Document variables come from the document rather than from sPr, and they follow
        // w:compat.
        writeDocVars(w, document.getDocVars());
        Object prop;
        // Math properties live in their own PropertySet on MathProperties and are read with keys
        // 598 to 613. Each child element is optional. m:dispDef and m:wrapRight carry no value and
        // are written only when their stored Boolean is true, so a stored false gives the same
        // output as an absent key.
        if (null != (prop = sPr.get(641))) {
            final MathProperties mathPr = (MathProperties)prop;
            w.startElement("m:mathPr");
            final PropertySet pMap = mathPr.properties;
            Object val8;
            if (null != (val8 = pMap.get(598))) {
                w.writeEmpty("m:mathFont", "m:val", (String)val8);
            }
            if (null != (val8 = pMap.get(599))) {
                final int brkBinVal = (int)val8;
                String strBrkBin = "before";
                // Codes 0 to 2 map to before, after and repeat; unknown codes are reported and
                // fall back to before.
                switch (brkBinVal) {
                case 0:
                    strBrkBin = "before";
                    break;
                case 1:
                    strBrkBin = "after";
                    break;
                case 2:
                    strBrkBin = "repeat";
                    break;
                default:
                    Assertions.unexpectedCase();
                    strBrkBin = "before";
                    break;
                }
                w.writeEmpty("m:brkBin", "m:val", strBrkBin);
            }
            if (null != (val8 = pMap.get(600))) {
                final int brkBinSubVal = (int)val8;
                String strBrkBinSub = "--";
                // Codes 0 to 2 map to "--", "+-" and "-+"; unknown codes are reported and fall
                // back to "--".
                switch (brkBinSubVal) {
                case 0:
                    strBrkBinSub = "--";
                    break;
                case 1:
                    strBrkBinSub = "+-";
                    break;
                case 2:
                    strBrkBinSub = "-+";
                    break;
                default:
                    Assertions.unexpectedCase();
                    strBrkBinSub = "--";
                    break;
                }
                w.writeEmpty("m:brkBinSub", "m:val", strBrkBinSub);
            }
            if (null != (val8 = pMap.get(601))) {
                w.writeEmpty("m:smallFrac", "m:val", XmlElementBase.toOnOff((boolean)val8));
            }
            if (null != (val8 = pMap.get(602)) && (boolean)val8) {
                w.writeEmpty("m:dispDef");
            }
            if (null != (val8 = pMap.get(603))) {
                // Margins and the spacing values below are unboxed from stored Integers and
                // written as decimal strings.
                w.writeEmpty("m:lMargin", "m:val", Integer.toString((int)val8));
            }
            if (null != (val8 = pMap.get(604))) {
                w.writeEmpty("m:rMargin", "m:val", Integer.toString((int)val8));
            }
            if (null != (val8 = pMap.get(605))) {
                final int jcVal = (int)val8;
                String jcStr = "centerGroup";
                // Codes 0 and 1 both produce centerGroup, and codes 2 to 4 give center, left and
                // right. Unknown codes are reported and fall back to centerGroup.
                switch (jcVal) {
                case 0:
                    jcStr = "centerGroup";
                    break;
                case 1:
                    jcStr = "centerGroup";
                    break;
                case 2:
                    jcStr = "center";
                    break;
                case 3:
                    jcStr = "left";
                    break;
                case 4:
                    jcStr = "right";
                    break;
                default:
                    Assertions.unexpectedCase();
                    jcStr = "centerGroup";
                    break;
                }
                w.writeEmpty("m:defJc", "m:val", jcStr);
            }
            if (null != (val8 = pMap.get(606))) {
                w.writeEmpty("m:preSp", "m:val", Integer.toString((int)val8));
            }
            if (null != (val8 = pMap.get(607))) {
                w.writeEmpty("m:postSp", "m:val", Integer.toString((int)val8));
            }
            if (null != (val8 = pMap.get(608))) {
                w.writeEmpty("m:interSp", "m:val", Integer.toString((int)val8));
            }
            if (null != (val8 = pMap.get(609))) {
                w.writeEmpty("m:intraSp", "m:val", Integer.toString((int)val8));
            }
            if (null != (val8 = pMap.get(610))) {
                w.writeEmpty("m:wrapIndent", "m:val", Integer.toString((int)val8));
            }
            if (null != (val8 = pMap.get(611)) && (boolean)val8) {
                w.writeEmpty("m:wrapRight");
            }
            // An unknown intLim code falls back to subSup, while an unknown naryLim code below
            // falls back to undOvr, so the two fallbacks differ.
            if (null != (val8 = pMap.get(612))) {
                final int intLimVal = (int)val8;
                String intLimStr = "subSup";
                switch (intLimVal) {
                case 0:
                    intLimStr = "subSup";
                    break;
                case 1:
                    intLimStr = "undOvr";
                    break;
                default:
                    Assertions.unexpectedCase();
                    intLimStr = "subSup";
                    break;
                }
                w.writeEmpty("m:intLim", "m:val", intLimStr);
            }
            if (null != (val8 = pMap.get(613))) {
                final int naryLimVal = (int)val8;
                String naryLimStr = "undOvr";
                switch (naryLimVal) {
                case 0:
                    naryLimStr = "subSup";
                    break;
                case 1:
                    naryLimStr = "undOvr";
                    break;
                default:
                    Assertions.unexpectedCase();
                    naryLimStr = "undOvr";
                    break;
                }
                w.writeEmpty("m:naryLim", "m:val", naryLimStr);
            }
            w.endElement("m:mathPr");
        }
        // Attached schemas are stored as a String[] under key 546 and written one element per
        // entry.
        Object schemaRefs;
        if (null != (schemaRefs = sPr.get(546))) {
            writeAttachedSchemas(w, (String[])schemaRefs);
        }
        Assertions.assertNotNull("w should not be null!", w);
        Assertions.assertNotNull("sPr should not be null!", sPr);
        // Up to three theme font language attributes need six slots, and the element is skipped
        // when none of them is set.
        int attrCount4 = 0;
        final String[] attributes4 = new String[6];
        final Object langScheme;
        if (null != (langScheme = sPr.get(571))) {
            attributes4[attrCount4++] = "w:val";
            attributes4[attrCount4++] = (String)langScheme;
        }
        final Object eastAsia;
        if (null != (eastAsia = sPr.get(573))) {
            attributes4[attrCount4++] = "w:bidi";
            attributes4[attrCount4++] = (String)eastAsia;
        }
        final Object bidi;
        if (null != (bidi = sPr.get(572))) {
            attributes4[attrCount4++] = "w:eastAsia";
            attributes4[attrCount4++] = (String)bidi;
        }
        if (attrCount4 != 0) {
            w.writeEmptyArray("w:themeFontLang", attributes4, attrCount4);
        }
        Assertions.assertNotNull("w should not be null!", w);
        Assertions.assertNotNull("sPr should not be null!", sPr);
        // Twelve optional color mapping slots from keys 549 to 560, two entries each, fill the
        // 24-entry array exactly. Each stored int is a slot index translated by themeColorName.
        // For example, key 549 holding 1 writes w:bg1="light1".
        int attrCount5 = 0;
        final String[] attributes5 = new String[24];
        final Object clr;
        if (null != (clr = sPr.get(549))) {
            attributes5[attrCount5++] = "w:bg1";
            attributes5[attrCount5++] = themeColorName((int)clr);
        }
        final Object clr2;
        if (null != (clr2 = sPr.get(550))) {
            attributes5[attrCount5++] = "w:t1";
            attributes5[attrCount5++] = themeColorName((int)clr2);
        }
        final Object clr3;
        if (null != (clr3 = sPr.get(551))) {
            attributes5[attrCount5++] = "w:bg2";
            attributes5[attrCount5++] = themeColorName((int)clr3);
        }
        final Object clr4;
        if (null != (clr4 = sPr.get(552))) {
            attributes5[attrCount5++] = "w:t2";
            attributes5[attrCount5++] = themeColorName((int)clr4);
        }
        final Object clr5;
        if (null != (clr5 = sPr.get(553))) {
            attributes5[attrCount5++] = "w:accent1";
            attributes5[attrCount5++] = themeColorName((int)clr5);
        }
        final Object clr6;
        if (null != (clr6 = sPr.get(554))) {
            attributes5[attrCount5++] = "w:accent2";
            attributes5[attrCount5++] = themeColorName((int)clr6);
        }
        final Object clr7;
        if (null != (clr7 = sPr.get(555))) {
            attributes5[attrCount5++] = "w:accent3";
            attributes5[attrCount5++] = themeColorName((int)clr7);
        }
        final Object clr8;
        if (null != (clr8 = sPr.get(556))) {
            attributes5[attrCount5++] = "w:accent4";
            attributes5[attrCount5++] = themeColorName((int)clr8);
        }
        final Object clr9;
        if (null != (clr9 = sPr.get(557))) {
            attributes5[attrCount5++] = "w:accent5";
            attributes5[attrCount5++] = themeColorName((int)clr9);
        }
        final Object clr10;
        if (null != (clr10 = sPr.get(558))) {
            attributes5[attrCount5++] = "w:accent6";
            attributes5[attrCount5++] = themeColorName((int)clr10);
        }
        final Object clr11;
        if (null != (clr11 = sPr.get(559))) {
            attributes5[attrCount5++] = "w:hyperlink";
            attributes5[attrCount5++] = themeColorName((int)clr11);
        }
        final Object clr12;
        if (null != (clr12 = sPr.get(560))) {
            attributes5[attrCount5++] = "w:followedHyperlink";
            attributes5[attrCount5++] = themeColorName((int)clr12);
        }
        if (attrCount5 != 0) {
            w.writeEmptyArray("w:clrSchemeMapping", attributes5, attrCount5);
        }
        XmlElementBase.writeFlag(sPr, 547, "w:doNotIncludeSubdocsInStats", w, false);
        XmlElementBase.writeFlag(sPr, 548, "w:doNotAutoCompressPictures", w, false);
        XmlElementBase.writeFlag(sPr, 570, "w:forceUpgrade", w, false);
        // Captions are written here, between the compression flags and the read-mode settings;
        // writeCaptions does its own presence check.
        writeCaptions(w, sPr);
        Assertions.assertNotNull("w should not be null!", w);
        Assertions.assertNotNull("sPr should not be null!", sPr);
        // Four optional attributes need eight slots: a Boolean actualPg, int width and height, and
        // a Float font size formatted through toPointString.
        int attrCount6 = 0;
        final String[] attrs2 = new String[8];
        Object inkLockDown;
        if (null != (inkLockDown = sPr.get(563))) {
            attrs2[attrCount6++] = "w:actualPg";
            attrs2[attrCount6++] = XmlElementBase.toBoolString((boolean)inkLockDown);
        }
        if (null != (inkLockDown = sPr.get(564))) {
            attrs2[attrCount6++] = "w:w";
            attrs2[attrCount6++] = Integer.toString((int)inkLockDown);
        }
        if (null != (inkLockDown = sPr.get(565))) {
            attrs2[attrCount6++] = "w:h";
            attrs2[attrCount6++] = Integer.toString((int)inkLockDown);
        }
        if (null != (inkLockDown = sPr.get(566))) {
            attrs2[attrCount6++] = "w:fontSz";
            attrs2[attrCount6++] = XmlElementBase.toPointString((float)inkLockDown);
        }
        if (attrCount6 != 0) {
            w.writeEmptyArray("w:readModeInkLockDown", attrs2, attrCount6);
        }
        Object tags;
        // Smart tag types are stored as an array under key 574, and nothing is written when that
        // key is absent.
        if (null != (tags = sPr.get(574))) {
            writeSmartTags(w, (SmartTagType[])tags);
        }
        XmlElementBase.writeFlag(sPr, 567, "w:doNotEmbedSmartTags", w, false);
        // The decimal symbol and the list separator are the last children of w:settings.
        XmlElementBase.writeStringProp(sPr, 568, "w:decimalSymbol", w);
        XmlElementBase.writeStringProp(sPr, 569, "w:listSeparator", w);
    }

    /**
     * Writes one w:compatSetting per entry, with the optional attributes name, uri and val in that
     * order. An entry whose three fields are all null is skipped. Reading the length of a null
     * array throws NullPointerException, which is why the caller checks for null before calling.
     */
    private static void writeCompatSettings(final XmlWriter2 w, final CompatSetting[] settings) {
        CompatSetting[] array;
        for (int length = (array = settings).length, i = 0; i < length; ++i) {
            final CompatSetting s = array[i];
            int attrCount = 0;
            final String[] attributes = new String[6];
            final String mName = s.mName;
            if (null != mName) {
                attributes[attrCount++] = "w:name";
                attributes[attrCount++] = mName;
            }
            final String uri = s.uri;
            if (null != uri) {
                attributes[attrCount++] = "w:uri";
                attributes[attrCount++] = uri;
            }
            final String val = s.mVal;
            if (null != val) {
                attributes[attrCount++] = "w:val";
                attributes[attrCount++] = val;
            }
            if (attrCount != 0) {
                w.writeEmptyArray("w:compatSetting", attributes, attrCount);
            }
        }
    }

    /**
     * Writes one w:smartTagType per entry, adding namespaceuri, name and url only when each is
     * non-null. An entry with all three null is dropped.
     */
    private static void writeSmartTags(final XmlWriter2 w, final SmartTagType[] smartTags) {
        SmartTagType[] array;
        for (int length = (array = smartTags).length, i = 0; i < length; ++i) {
            final SmartTagType smartTag = array[i];
            Assertions.assertNotNull("w should not be null!", w);
            Assertions.assertNotNull("smartTag should not be null!", smartTag);
            int attrCount = 0;
            final String[] attributes = new String[6];
            final String namespaceUri = smartTag.namespaceUri;
            if (null != namespaceUri) {
                attributes[attrCount++] = "w:namespaceuri";
                attributes[attrCount++] = namespaceUri;
            }
            final String mName = smartTag.mName;
            if (null != mName) {
                attributes[attrCount++] = "w:name";
                attributes[attrCount++] = mName;
            }
            final String mUrl = smartTag.mUrl;
            if (null != mUrl) {
                attributes[attrCount++] = "w:url";
                attributes[attrCount++] = mUrl;
            }
            if (attrCount != 0) {
                w.writeEmptyArray("w:smartTagType", attributes, attrCount);
            }
        }
    }

    /**
     * Each schema string becomes its own w:attachedSchema element, written in array order.
     */
    private static void writeAttachedSchemas(final XmlWriter2 w, final String[] attachedSchemas) {
        String[] array;
        for (int length = (array = attachedSchemas).length, i = 0; i < length; ++i) {
            final String schema = array[i];
            w.writeValue("w:attachedSchema", schema);
        }
    }

    /**
     * Reads the property set once and opens w:settings with the w, r and m namespace declarations
     * that the children rely on: r:id for the template and the m: prefix for math properties. It
     * then writes all children and closes the root. If a template path is stored, the writer's
     * relationship collection receives the new relationship during this call.
     */
    public static void writeSettings(final TextDocument document, final XmlWriter2 w) {
        final PropertySet sPr = document.getPropertySet();
        w.startElement("w:settings", "xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main", "xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        writeSettingsElements(w, document, sPr);
        w.endElement("w:settings");
    }
}
