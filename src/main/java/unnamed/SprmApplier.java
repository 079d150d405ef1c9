/*
 * Turns a packed list of character-property modifiers into entries on a property builder, keyed by
 * small integer ids. applyAll walks the modifiers with a shared iterator and hands each one to
 * applySprm, which dispatches on the low byte of its code. Toggle-style entries are first stored
 * as raw integer operands and marked with a bit in ModifierFlags. applyDefaults must run
 * afterwards to turn those marked operands into Booleans against a base property set.
 * finalizeProperties does the same for two further keys, fills missing revision ids and completes
 * the property revision under key 48, while nested modifier groups are built recursively into
 * separate result holders.
 */
package unnamed;

import java.util.ArrayList;
import cn.norvavio.base.log.Log;

public final class SprmApplier {
    private static final String TAG = null;
    /**
     * Every applyAll call shares this one iterator and repositions it with reset, so applyAll
     * calls must not overlap. buildGroupResult reads its group directly and does not touch this
     * iterator.
     */
    private static final SprmIterator sprmReader = new SprmIterator();

    /**
     * Builds one nested modifier group in a fresh builder with its own flags, so toggles inside
     * the group are resolved only against the style's properties, or against no base when style is
     * null. Cases 4, 99, 87 and 137 change nothing here because applySprm receives a null name
     * table, but the date cases 5 and 100 still create revision entries. A group may itself
     * contain a group modifier, which recurses through applySprm.
     */
    private static ResultHolder buildGroupResult(SprmGroup group, FontTable fontTable, Style style) {
        PropertySet defaults = null;
        ResultHolder result = new ResultHolder();
        PropertyBuilder props = new PropertyBuilder();
        ModifierFlags flags = new ModifierFlags();
        Sprm[] sprms = group.getSprms();
        for (Sprm sprm : sprms) {
            applySprm(props, flags, sprm, fontTable, null, null);
        }
        // Resolution runs once, after every modifier of the group is applied, so each toggle key
        // is resolved from its final raw operand.
        applyDefaults(style != null ? style.getProperties() : defaults, props, flags);
        result.properties = props.build();
        return result;
    }

    /**
     * Applies every modifier in bytes to props, and does nothing when bytes is null or empty. Once
     * key 47 is true and key 48 holds a revision, later modifiers are diverted into a separate
     * builder tracked by listFlags. Revision entries they produce are moved back onto props, and
     * the rest becomes the properties of the revision under key 48. Toggles are left unresolved,
     * so callers run applyDefaults or finalizeProperties next.
     */
    public static void applyAll(PropertyBuilder props, ModifierFlags flags, ModifierFlags listFlags, byte[] bytes, FontTable fontTable, StyleNameTable styleNames, Style style) {
        if (bytes != null && bytes.length != 0) {
            PropertyBuilder sub = new PropertyBuilder();
            // Parsing starts at offset 0 of the array on each call, discarding any earlier
            // position.
            sprmReader.reset(bytes, 0);
            while (sprmReader.hasNext()) {
                Sprm sprm = sprmReader.next();
                // Only modifiers whose _type is 2 are applied; all others are read past and
                // dropped.
                if (sprm._type == 2) {
                    // The test is made per modifier, so modifiers read before both conditions hold
                    // still land on props, and only the later ones are diverted.
                    if (props.getBoolean(47, false) && props.contains(48)) {
                        applySprm(sub, listFlags, sprm, fontTable, styleNames, style);
                        // The entries under 46 and 45 are moved onto props together with their
                        // companion keys, so they stay with the main properties rather than inside
                        // the revision's own set. moveProperty skips any key that sub lacks.
                        if (sub.contains(46)) {
                            moveProperty(props, sub, 46);
                            moveProperty(props, sub, 55);
                            moveProperty(props, sub, 50);
                        }
                        if (sub.contains(45)) {
                            moveProperty(props, sub, 45);
                            moveProperty(props, sub, 54);
                            moveProperty(props, sub, 49);
                        }
                    } else {
                        // On the main path, an out-of-range read inside one modifier is logged and
                        // the loop continues with the next one; the diverted path has no such
                        // guard.
                        try {
                            applySprm(props, flags, sprm, fontTable, styleNames, style);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Log.error(TAG, "ArrayIndexOutOfBoundsException", e);
                        }
                    }
                }
            }
            // A revision under key 48 receives whatever sub holds, even when no modifier was
            // diverted.
            Object o = props.get(48);
            if (o != null) {
                ((RevisionInfo) o).setProperties(sub.build());
            }
        }
    }

    /**
     * Decodes one modifier into props by switching on the low byte of its code, so codes that
     * differ only above bit 7 reach the same case. Cases that store a raw operand and set a bit in
     * flags mark toggle keys for applyDefaults. Bits 0x1 through 0x20000 map, in order, to keys
     * 58, 31, 60, 61, 5, 6, 52, 21, 16, 17, 18, 53, 65, 66, 38, 39, 69 and 72. Unknown codes reach
     * DebugAssert.fail.
     */
    private static void applySprm(PropertyBuilder props, ModifierFlags flags, Sprm sprm, FontTable fontTable, StyleNameTable styleNames, Style style) {
        int i = 0;
        switch (sprm.code & 0xff) {
            case 0:
                // Keys 54 and 55 get no flag bit; finalizeProperties resolves them
                // unconditionally.
                props.setInt(54, sprm.getOperand());
                break;
            case 1:
                props.setInt(55, sprm.getOperand());
                break;
            case 2:
                props.setInt(58, sprm.getOperand());
                flags.value |= 1;
                break;
            case 3:
                props.setInt(32, sprm.getOperand());
                break;
            case 4:
                DebugAssert.assertNotNull("newCHP should not be null!", props);
                DebugAssert.assertNotNull("sprm should not be null!", sprm);
                // Without a name table, no revision entry is created or changed.
                if (styleNames != null) {
                    String author = styleNames.getName(sprm.getOperand());
                    RevisionInfo revision;
                    // Reuses the entry under key 46 if the date modifier came first, so name and
                    // date modifiers may arrive in either order.
                    if (!props.contains(46)) {
                        revision = new RevisionInfo(2);
                        props.put(46, revision);
                    } else {
                        revision = (RevisionInfo) props.get(46);
                    }
                    revision.setAuthor(author);
                    // When both revision entries exist with the same name, all four keys 45, 46,
                    // 54 and 55 are removed together. For example, this name matching the one
                    // already on key 45 triggers the removal.
                    if (props.contains(45) && sameAuthor(author, (RevisionInfo) props.get(45))) {
                        clearRevisions(props);
                    }
                }
                break;
            case 5:
                {
                    DebugAssert.assertNotNull("newCHP should not be null!", props);
                    DebugAssert.assertNotNull("sprm should not be null!", sprm);
                    RevisionInfo revision;
                    if (!props.contains(46)) {
                        revision = new RevisionInfo(2);
                        props.put(46, revision);
                    } else {
                        revision = (RevisionInfo) props.get(46);
                    }
                    // The date is decoded from the modifier's bytes at its offset, and the year
                    // passes through toFullYear before the timestamp is built.
                    RevisionDate date = new RevisionDate(sprm.data, sprm.offset);
                    revision.setDate(new RevisionTimestamp(date.getMinute(), date.getHour(), date.getDay(), date.getMonth(),
                            UnitConverter.toFullYear(date.getYear()), date.getWeekday()));
                    break;
                }
            case 6:
                props.setInt(31, sprm.getOperand());
                flags.value |= 2;
                break;
            case 7:
                props.setInt(59, sprm.getOperand());
                break;
            // These codes are accepted and ignored, unlike unknown codes, which reach
            // DebugAssert.fail.
            case 8:
            case 11:
            case 14:
            case 16:
            case 25:
            case 49:
            case 51:
            case 65:
            case 68:
            case 71:
            case 91:
            case 98:
            case 103:
            case 107:
                break;
            case 9:
                {
                    DebugAssert.assertNotNull("newCHP should not be null!", props);
                    DebugAssert.assertNotNull("sprm should not be null!", sprm);
                    // The data holds two 16-bit values: the font index at offset and, two bytes
                    // on, the value stored under key 20.
                    int fontIndex = ByteReader.readShort(sprm.data, sprm.offset);
                    if (fontTable != null) {
                        props.setString(19, fontTable.getFontName(fontIndex));
                    } else {
                        // With no font table a fixed name is stored, whereas cases 79, 80, 81 and
                        // 94 store nothing in that situation.
                        props.setString(19, "Times New Roman");
                    }
                    props.setInt(20, ByteReader.readShort(sprm.data, sprm.offset + 2));
                    break;
                }
            case 10:
                props.setBoolean(30, Boolean.valueOf(CharacterPropertyHelper.toBoolean(sprm.getOperand())));
                break;
            case 12:
                props.setInt(15, sprm.getOperand());
                break;
            case 17:
                props.setInt(60, sprm.getOperand());
                flags.value |= 4;
                break;
            case 21:
                props.setInt(51, sprm.getOperand());
                break;
            case 22:
                props.setInt(50, sprm.getOperand());
                break;
            case 23:
                props.setInt(49, sprm.getOperand());
                break;
            case 24:
                props.setInt(61, sprm.getOperand());
                flags.value |= 8;
                break;
            case 26:
                props.setInt(62, ByteReader.readUShort(sprm.data, sprm.offset));
                break;
            case 48:
                // When key 2 sits inside a property revision, finalizeProperties remaps it through
                // styleIds.
                props.setInt(2, sprm.getOperand());
                break;
            case 50:
                // Sets toggle keys 5 and 6 to operand 0 and marks them, so applyDefaults turns
                // both into false; keys 8 and 11 stay a plain 0.
                props.setInt(5, 0);
                props.setInt(6, 0);
                props.setInt(8, 0);
                props.setInt(11, 0);
                flags.value |= 0x30;
                break;
            case 52:
                // The byte cast sign-extends, so an operand of 0xFF is stored as -1; cases 72 and
                // 111 do the same.
                props.setInt(12, (byte) sprm.getOperand());
                break;
            case 53:
                props.setInt(5, sprm.getOperand());
                flags.value |= 0x10;
                break;
            case 54:
                props.setInt(6, sprm.getOperand());
                flags.value |= 0x20;
                break;
            case 55:
                props.setInt(52, sprm.getOperand());
                flags.value |= 0x40;
                break;
            case 56:
                props.setInt(21, sprm.getOperand());
                flags.value |= 0x80;
                break;
            case 57:
                props.setBoolean(63, Boolean.valueOf(CharacterPropertyHelper.toBoolean(sprm.getOperand())));
                break;
            case 58:
                props.setInt(16, sprm.getOperand());
                flags.value |= 0x100;
                break;
            case 59:
                props.setInt(17, sprm.getOperand());
                flags.value |= 0x200;
                break;
            case 60:
                props.setInt(18, sprm.getOperand());
                flags.value |= 0x400;
                break;
            case 62:
                // Maps the stored underline kind to the internal underline value.
                switch (sprm.getOperand()) {
                    case 1:
                        i = 1;
                        break;
                    case 2:
                        i = 2;
                        break;
                    case 3:
                        i = 3;
                        break;
                    case 4:
                        i = 5;
                        break;
                    case 6:
                        i = 4;
                        break;
                    case 7:
                        i = 7;
                        break;
                    case 9:
                        i = 11;
                        break;
                    case 10:
                        i = 13;
                        break;
                    case 11:
                        i = 15;
                        break;
                    case 20:
                        i = 6;
                        break;
                    case 23:
                        i = 8;
                        break;
                    case 25:
                        i = 12;
                        break;
                    case 26:
                        i = 14;
                        break;
                    case 27:
                        i = 16;
                        break;
                    case 39:
                        i = 9;
                        break;
                    case 43:
                        i = 17;
                        break;
                    case 55:
                        i = 10;
                        break;
                    // Operands not listed, for example 0 or 5, leave the value at 0.
                    default:
                        break;
                }
                props.setInt(8, i);
                break;
            case 64:
                props.setFloat(24, UnitConverter.twipsToPoints(sprm.getOperand()));
                break;
            case 66:
                props.setInt(11, ColorTable.fromIco((byte) sprm.getOperand()));
                break;
            case 67:
                props.setFloat(10, UnitConverter.halfPointsToPoints(sprm.getOperand()));
                break;
            case 69:
                // The short cast keeps negative values, so an operand of 0xFFFE is passed as -2.
                props.setFloat(25, UnitConverter.halfPointsToPoints((short) sprm.getOperand()));
                break;
            case 72:
                props.setInt(13, (byte) sprm.getOperand());
                break;
            case 75:
                props.setFloat(26, UnitConverter.halfPointsToPoints(sprm.getOperand()));
                break;
            case 78:
                {
                    int operand = sprm.getOperand();
                    // Splits the operand into its two low bytes and drops any higher bits. For
                    // example, 0x0A05 gives low 5 and high 10.
                    props.put(64, new LowHighPair(operand & 0xff, operand >> 8 & 0xff));
                    break;
                }
            case 79:
                if (fontTable != null) {
                    props.setString(3, fontTable.getFontName(sprm.getOperand()));
                }
                break;
            case 80:
                if (fontTable != null) {
                    props.setString(4, fontTable.getFontName(sprm.getOperand()));
                }
                break;
            case 81:
                if (fontTable != null) {
                    props.setString(35, fontTable.getFontName(sprm.getOperand()));
                }
                break;
            case 82:
                props.setFloat(23, UnitConverter.percentToScale(sprm.getOperand()));
                break;
            case 83:
                props.setInt(53, sprm.getOperand());
                flags.value |= 0x800;
                break;
            case 84:
                props.setInt(65, sprm.getOperand());
                flags.value |= 0x1000;
                break;
            case 85:
                props.setBoolean(28, Boolean.valueOf(CharacterPropertyHelper.toBoolean(sprm.getOperand())));
                break;
            case 86:
                props.setBoolean(29, Boolean.valueOf(CharacterPropertyHelper.toBoolean(sprm.getOperand())));
                break;
            case 87:
                DebugAssert.assertNotNull("newCHP should not be null!", props);
                DebugAssert.assertNotNull("sprm should not be null!", sprm);
                // Here only the first property revision is kept, while case 137 replaces any
                // existing one.
                if (!props.contains(48)) {
                    applyPropertyRevision(props, sprm, styleNames);
                }
                break;
            case 88:
                props.setInt(66, sprm.getOperand());
                flags.value |= 0x2000;
                break;
            case 89:
                props.setInt(67, sprm.getOperand());
                break;
            case 90:
                // Only the low byte of the operand is converted.
                props.put(57, CharacterPropertyHelper.toToggleValue(sprm.getOperand() & 0xff));
                break;
            case 92:
                props.setInt(38, sprm.getOperand());
                flags.value |= 0x4000;
                break;
            case 93:
                props.setInt(39, sprm.getOperand());
                flags.value |= 0x8000;
                break;
            case 94:
                if (fontTable != null) {
                    props.setString(36, fontTable.getFontName(sprm.getOperand()));
                }
                break;
            case 95:
                props.setInt(43, sprm.getOperand());
                break;
            case 96:
                props.setInt(44, ColorTable.fromIco((byte) sprm.getOperand()));
                break;
            case 97:
                props.setFloat(37, UnitConverter.halfPointsToPoints(sprm.getOperand()));
                break;
            case 99:
                DebugAssert.assertNotNull("newCHP should not be null!", props);
                DebugAssert.assertNotNull("sprm should not be null!", sprm);
                if (styleNames != null) {
                    String author = styleNames.getName(sprm.getOperand());
                    RevisionInfo revision;
                    if (!props.contains(45)) {
                        revision = new RevisionInfo(1);
                        props.put(45, revision);
                    } else {
                        revision = (RevisionInfo) props.get(45);
                    }
                    revision.setAuthor(author);
                    if (props.contains(46) && sameAuthor(author, (RevisionInfo) props.get(46))) {
                        clearRevisions(props);
                    }
                }
                break;
            case 100:
                {
                    DebugAssert.assertNotNull("newCHP should not be null!", props);
                    DebugAssert.assertNotNull("sprm should not be null!", sprm);
                    RevisionInfo revision;
                    if (!props.contains(45)) {
                        revision = new RevisionInfo(1);
                        props.put(45, revision);
                    } else {
                        revision = (RevisionInfo) props.get(45);
                    }
                    RevisionDate date = new RevisionDate(sprm.data, sprm.offset);
                    revision.setDate(new RevisionTimestamp(date.getMinute(), date.getHour(), date.getDay(), date.getMonth(),
                            UnitConverter.toFullYear(date.getYear()), date.getWeekday()));
                    break;
                }
            case 101:
                // Cases 101 and 102 only fill keys 68 and 14 when those keys are empty, while
                // cases 114 and 113 always overwrite them, so the latter win whatever the order.
                if (!props.contains(68)) {
                    props.put(68, CharacterPropertyHelper.convertBorder80(new Border80(sprm.data, sprm.offset)));
                }
                break;
            case 102:
                if (!props.contains(14)) {
                    props.put(14, CharacterPropertyHelper.convertShading80(new Shading80(sprm.data, sprm.offset)));
                }
                break;
            case 104:
                props.setBoolean(27, Boolean.valueOf(CharacterPropertyHelper.toBoolean(sprm.getOperand())));
                break;
            case 109:
                props.setInt(41, sprm.getOperand());
                break;
            case 110:
                props.setInt(42, sprm.getOperand());
                break;
            case 111:
                props.setInt(40, (byte) sprm.getOperand());
                break;
            case 112:
                props.setInt(11, reverse(sprm.getOperand()));
                break;
            case 113:
                props.put(14, CharacterPropertyHelper.convertShading(new Shading(sprm.data, sprm.offset)));
                break;
            case 114:
                props.put(68, CharacterPropertyHelper.convertBorder(new Border(sprm.data, sprm.offset)));
                break;
            // Codes 115 and 116 write the same keys 41 and 42 as codes 109 and 110, so whichever
            // modifier comes later wins.
            case 115:
                props.setInt(41, sprm.getOperand());
                break;
            case 116:
                props.setInt(42, sprm.getOperand());
                break;
            case 117:
                props.setInt(69, sprm.getOperand());
                flags.value |= 0x10000;
                break;
            case 118:
                {
                    byte[] data = sprm.data;
                    int offset = sprm.offset;
                    DebugAssert.assertNotNull("grpprl should not be null!", data);
                    // Reads two 32-bit values: the width at offset, converted with twipsToPoints,
                    // and the id four bytes on.
                    int width = ByteReader.readInt(data, offset);
                    int fitTextId = ByteReader.readInt(data, offset + 4);
                    props.put(70, new FitText(fitTextId, UnitConverter.twipsToPoints(width)));
                    break;
                }
            case 119:
                props.setInt(9, reverse(sprm.getOperand()));
                break;
            case 120:
                {
                    byte[] data = sprm.data;
                    int offset = sprm.offset;
                    DebugAssert.assertNotNull("grpprl should not be null!", data);
                    EastAsianLayoutReader reader = new EastAsianLayoutReader(data, offset);
                    EastAsianLayout layout = new EastAsianLayout();
                    // The id is read two bytes past the modifier's offset.
                    layout.id = ByteReader.readInt(data, offset + 2);
                    // Two-line mode is checked first, so if the reader reports both, mode is 2. If
                    // it reports neither, mode keeps its default and the layout is still stored.
                    if (reader.isTwoLines()) {
                        layout.mode = 2;
                        layout.bracket = reader.getBracket();
                    } else if (reader.isVertical()) {
                        layout.mode = 1;
                        layout.verticalCompress = reader.isVerticalCompressed();
                    }
                    props.put(71, layout);
                    break;
                }
            case 121:
                props.put(22, LineBreakClear.fromValue(sprm.getOperand()));
                break;
            case 130:
                props.setInt(72, sprm.getOperand());
                flags.value |= 0x20000;
                break;
            case 131:
                // applyAll tests the key 47 set here before diverting later modifiers.
                props.setBoolean(47, Boolean.valueOf(CharacterPropertyHelper.toBoolean(sprm.getOperand())));
                break;
            case 133:
                {
                    // The mask must be a single bit from 1 to 2048, which picks the key. Any other
                    // mask, such as 3, reaches DebugAssert.fail and stores nothing.
                    SprmGroup group = new SprmGroup(sprm.data, sprm.offset, sprm.size);
                    switch (group.getConditionMask()) {
                        case 1:
                            props.put(88, buildGroupResult(group, fontTable, style));
                            break;
                        case 2:
                            props.put(89, buildGroupResult(group, fontTable, style));
                            break;
                        case 4:
                            props.put(92, buildGroupResult(group, fontTable, style));
                            break;
                        case 8:
                            props.put(93, buildGroupResult(group, fontTable, style));
                            break;
                        case 16:
                            props.put(94, buildGroupResult(group, fontTable, style));
                            break;
                        case 32:
                            props.put(95, buildGroupResult(group, fontTable, style));
                            break;
                        case 64:
                            props.put(90, buildGroupResult(group, fontTable, style));
                            break;
                        case 128:
                            props.put(91, buildGroupResult(group, fontTable, style));
                            break;
                        case 256:
                            props.put(96, buildGroupResult(group, fontTable, style));
                            break;
                        case 512:
                            props.put(97, buildGroupResult(group, fontTable, style));
                            break;
                        case 1024:
                            props.put(98, buildGroupResult(group, fontTable, style));
                            break;
                        case 2048:
                            props.put(99, buildGroupResult(group, fontTable, style));
                            break;
                        default:
                            DebugAssert.fail();
                            break;
                    }
                    break;
                }
            case 134:
                props.setInt(73, sprm.getOperand());
                break;
            case 135:
                props.setInt(33, sprm.getOperand());
                break;
            case 136:
                props.setInt(34, sprm.getOperand());
                break;
            case 137:
                // Unlike case 87, this replaces any revision already under key 48.
                applyPropertyRevision(props, sprm, styleNames);
                break;
            case 144:
                props.setBoolean(74, Boolean.valueOf(CharacterPropertyHelper.toBoolean(sprm.getOperand())));
                break;
            default:
                DebugAssert.fail();
                break;
        }
    }

    private static void moveProperty(PropertyBuilder target, PropertyBuilder source, int key) {
        // A key that is absent or null in source leaves target untouched. A present one is removed
        // from source, so it ends up in only one builder.
        Object o = source.get(key);
        if (o != null) {
            target.put(key, o);
            source.remove(key);
        }
    }

    private static void applyPropertyRevision(PropertyBuilder props, Sprm sprm, StyleNameTable styleNames) {
        DebugAssert.assertNotNull("newCHP should not be null!", props);
        DebugAssert.assertNotNull("sprm should not be null!", sprm);
        // Without a name table, key 48 is left as it was.
        if (styleNames != null) {
            props.put(48, CharacterPropertyHelper.createRevisionProperties(new PropertyRevisionMark(sprm.data, sprm.offset), styleNames));
        }
    }

    // Replaces a stored toggle operand with its boolean value, relative to the base value if present.
    private static void resolveToggle(PropertySet base, PropertyBuilder props, int key) {
        // A non-null value under key must still be the raw Integer operand, because a Boolean
        // would fail the cast, so each key is resolved only once.
        Object o = props.get(key);
        if (o != null) {
            int intValue = (Integer) o;
            // A null base, or a base value that is not a Boolean, falls through to resolution
            // against false.
            if (base != null) {
                Object baseValue = base.get(key);
                if (baseValue instanceof Boolean) {
                    props.setBoolean(key, Boolean.valueOf(toggleValue(intValue, (Boolean) baseValue)));
                    return;
                }
            }
            props.setBoolean(key, Boolean.valueOf(toggleValue(intValue, null)));
        }
    }

    public static void applyDefaults(PropertySet base, PropertyBuilder props, ModifierFlags flags) {
        // The mask covers exactly the 18 flag bits set in applySprm. With none set, the whole pass
        // is skipped and only the key 7 checks below run.
        if ((flags.value & 0x3ffff) != 0) {
            if ((flags.value & 2) != 0) {
                resolveToggle(base, props, 31);
            }
            if ((flags.value & 0x10) != 0) {
                resolveToggle(base, props, 5);
            }
            if ((flags.value & 0x20) != 0) {
                resolveToggle(base, props, 6);
            }
            if ((flags.value & 0x100) != 0) {
                resolveToggle(base, props, 16);
            }
            if ((flags.value & 0x200) != 0) {
                resolveToggle(base, props, 17);
            }
            if ((flags.value & 0x4000) != 0) {
                resolveToggle(base, props, 38);
            }
            if ((flags.value & 0x8000) != 0) {
                resolveToggle(base, props, 39);
            }
            if ((flags.value & 0x400) != 0) {
                resolveToggle(base, props, 18);
            }
            if ((flags.value & 0x40) != 0) {
                resolveToggle(base, props, 52);
            }
            if ((flags.value & 0x800) != 0) {
                resolveToggle(base, props, 53);
            }
            if ((flags.value & 0x80) != 0) {
                resolveToggle(base, props, 21);
            }
            if ((flags.value & 1) != 0) {
                resolveToggle(base, props, 58);
            }
            if ((flags.value & 4) != 0) {
                resolveToggle(base, props, 60);
            }
            if ((flags.value & 8) != 0) {
                resolveToggle(base, props, 61);
            }
            if ((flags.value & 0x1000) != 0) {
                resolveToggle(base, props, 65);
            }
            if ((flags.value & 0x2000) != 0) {
                resolveToggle(base, props, 66);
            }
            if ((flags.value & 0x10000) != 0) {
                resolveToggle(base, props, 69);
            }
            if ((flags.value & 0x20000) != 0) {
                resolveToggle(base, props, 72);
            }
        }
        // Key 7 derives from the resolved keys 52 and 53: 52 true gives 1, and 53 true gives 2,
        // overriding 1 when both hold. Key 52 is checked with instanceof, so an unresolved Integer
        // is ignored, but key 53 is cast directly and must be absent or a Boolean.
        Object o = props.get(52);
        if (o != null && o instanceof Boolean && (Boolean) o) {
            props.setInt(7, 1);
        }
        Object o1 = props.get(53);
        if (o1 != null && (Boolean) o1) {
            props.setInt(7, 2);
        }
    }

    /**
     * Completes a property set after applyAll: it resolves keys 54 and 55, fills missing revision
     * ids from the document's rsid list and finishes the property revision under key 48.
     * resolveToggle runs on 54 and 55 without checking flags, so those keys must still hold the
     * raw operands that cases 0 and 1 store.
     */
    public static void finalizeProperties(Document document, PropertySet base, PropertyBuilder props, ModifierFlags flags, StyleIdMapper styleIds) {
        ArrayList<Integer> rsids = document.getSettings().getRsids();
        resolveToggle(base, props, 54);
        resolveToggle(base, props, 55);
        // A true key 54 without an id under 49 gets one from pickRsid, and likewise 55 with 50;
        // ids already present are kept.
        if (props.getBoolean(54, false) && !props.contains(49)) {
            props.setInt(49, CharacterPropertyHelper.pickRsid(rsids));
        }
        if (props.getBoolean(55, false) && !props.contains(50)) {
            props.setInt(50, CharacterPropertyHelper.pickRsid(rsids));
        }
        // Key 47 only needs to be present here, not true as applyAll requires.
        if (props.contains(47) && props.contains(48)) {
            RevisionInfo revision = (RevisionInfo) props.get(48);
            // The revision's own properties are copied into a builder, resolved with the caller's
            // flags against base, and stored back. resolveToggle only touches keys actually
            // present in that copy.
            PropertyBuilder revisionProps = new PropertyBuilder(revision.getProperties());
            applyDefaults(base, revisionProps, flags);
            Integer styleIndex = (Integer) revisionProps.get(2);
            if (styleIndex != null) {
                Integer mapped = styleIds.lookup(styleIndex);
                // A missing mapping or a mapped value of 65 becomes 4095. For example, a lookup of
                // 12 keeps 12, while a lookup of 65 gives 4095.
                revisionProps.setInt(2, mapped != null && 65 != mapped.intValue() ? mapped.intValue() : 4095);
            }
            revision.setProperties(revisionProps.build());
            if (!props.contains(51)) {
                props.setInt(51, CharacterPropertyHelper.pickRsid(rsids));
            }
            // A true key 28 inside the revision forces key 28 true on the main properties, but a
            // false one never clears it.
            if (revisionProps.getBoolean(28, false) && !props.getBoolean(28, false)) {
                props.setBoolean(28, Boolean.valueOf(true));
            }
        }
    }

    private static boolean sameAuthor(String author, RevisionInfo revision) {
        String other = revision.getAuthor();
        // A revision with no name never matches, and neither does a null author.
        return other != null && other.equals(author);
    }

    // Operand 0 is off, 1 is on, 0x80 keeps the base value and 0x81 inverts it.
    private static boolean toggleValue(int operand, Boolean base) {
        boolean result = false;
        if (base == null) {
            base = false;
        }
        // Beyond the exact values 0 and 1, only bits 0x80 and 0x01 are tested. So 0x82 acts like
        // 0x80, 0x83 acts like 0x81, and any value without bit 0x80, such as 2, gives false.
        if (operand != 0) {
            if (operand == 1) {
                result = true;
            } else if ((operand & 0x81) == 128) {
                result = base;
            } else if ((operand & 0x81) == 129 && !base) {
                result = true;
            }
        }
        return result;
    }

    private static void clearRevisions(PropertyBuilder props) {
        // Removes both revision entries along with keys 54 and 55, leaving 49 and 50 in place.
        props.remove(46);
        props.remove(55);
        props.remove(45);
        props.remove(54);
    }

    // Rearranges the bytes of a stored colour value; the automatic colour becomes 0xFF000000.
    private static int reverse(int value) {
        // bs holds the value big-endian, with bs[0] as the highest byte.
        byte[] bs = new byte[4];
        for (int k = 0; k < 4; k++) {
            bs[k] = (byte) (value >>> 24 - (k << 3));
        }
        // byte0 is the lowest byte and byte3 the highest. Example: 0x00332211 gives 0x112233, with
        // the low three bytes reversed.
        int byte0 = bs[3] & 0xff;
        int byte1 = bs[2] & 0xff;
        int byte2 = bs[1] & 0xff;
        int byte3 = bs[0] & 0xff;
        // Only an input of exactly 0xFF000000 takes the first branch. Otherwise the highest byte
        // is added unshifted, so 0x01332211 gives 0x112234.
        return byte3 == 255 && byte0 == 0 && byte1 == 0 && byte2 == 0 ? -16777216 : (byte0 << 16) + (byte1 << 8) + byte2 + byte3;
    }
}
