package unnamed;

/** A page number row of PrintSettingsPanel's range wheels (text the 1-based page, number its position). */
public class PageItem extends SheetItem { }
