package unnamed;

/** The list format of one paragraph, read and set through the list formatter of its range. */
public final class ListFormat {
    private final ListFormatter formatter;

    public ListFormat(ListFormatter formatter) {
        this.formatter = formatter;
    }

    /** The list the paragraph is in, or null. */
    public ListOverrideImpl getList() {
        return formatter.getList();
    }

    public ListAware getListAware() {
        return formatter.getList();
    }

    /** The paragraph's level, 1 to 9; 0 when it is in no list. */
    public int getListLevelNumber() {
        return formatter.getListLevelNumber();
    }

    public void setListLevelNumber(int level) {
        formatter.setListLevelNumber(level);
    }

    public ListTemplate getListTemplateRef() {
        return formatter.getListTemplate();
    }

    public ListTemplate getListStyle() {
        return formatter.getListTemplate();
    }
}
