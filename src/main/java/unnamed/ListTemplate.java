package unnamed;

import java.util.ArrayList;

/**
 * A list template: its id (lsid), single or multi-level kind, its levels and the style each level
 * is linked to. Levels are numbered from 1; level n is indented n times 36 points (half an inch).
 */
public class ListTemplate extends ListTemplateBase {
    public static final float LEVEL_INDENT = 36.0F;

    private final int lsid;
    private final ListDefinition.ListKind kind;
    private final boolean directList;
    private LevelCollection levels = new LevelCollection();
    /** The indent (points) the levels count from when paragraphs are converted to a list. */
    private float baseIndent;
    private ListData listData;
    private short[] levelStyles = new short[9];
    /** Each level's template code (tplc), which names the built-in template it came from. */
    private short[] templateCodes = new short[9];

    public ListTemplate(int lsid, ListDefinition.ListKind kind, boolean directList) {
        this.lsid = lsid;
        this.kind = kind;
        this.directList = directList;
        java.util.Arrays.fill(levelStyles, (short) 4095);
    }

    public final int getLsid() {
        return lsid;
    }

    public final ListDefinition.ListKind getKind() {
        return kind;
    }

    public final boolean isDirectList() {
        return directList;
    }

    public final LevelCollection getLevels() {
        return levels;
    }

    public final LevelCollection getListLevels() {
        return levels;
    }

    /** The list definition this template writes: its lsid and levels. */
    public final ListData getListData() {
        if (listData == null) {
            listData = new ListData(lsid);
            listData.getLevels().addAll(levels);
        }
        return listData;
    }

    public final void setBaseIndent(float indent) {
        baseIndent = indent;
    }

    /** The style index linked to level (1-based), 4095 for none. */
    public final short getLevelStyleId(int level) {
        return levelStyles[level - 1];
    }

    public final short getLevelStyle(int level) {
        return getLevelStyleId(level);
    }

    public final short getLevelTplc(int level) {
        return templateCodes[level - 1];
    }

    public final void clearLevelStyle(int level) {
        levelStyles[level - 1] = 4095;
    }

    /** Sets the template code of level (1-based). */
    public final void setTemplateCode(int level, short code) {
        templateCodes[level - 1] = code;
    }

    /** The level (1-based) whose indent is nearest to indent, in points. */
    public final int levelForIndent(float indent) {
        return Math.max(1, Math.min(levels.isEmpty() ? 9 : levels.size(), guessLevel(indent - baseIndent, false)));
    }

    /** The level an indent stands for, 36 points a level; a legal list always numbers at level 1. */
    public static int guessLevel(float indent, boolean legal) {
        if (legal) {
            return 1;
        }
        return Math.round(indent / LEVEL_INDENT);
    }

    public ListTemplate copy() throws CloneNotSupportedException {
        ListTemplate t = new ListTemplate(lsid, kind, directList);
        for (ListLevel l : levels) {
            t.levels.add(l.copy());
        }
        t.levelStyles = levelStyles.clone();
        t.templateCodes = templateCodes.clone();
        t.baseIndent = baseIndent;
        return t;
    }
}
