package unnamed;

/** What a selection covers: text (NORMAL), or table cells, a column, a row or the whole table. */
public enum LayoutModeType {
    NORMAL, TABLECELL, TABLECOLUMN, TABLEROW, TABLEFRAME
}
