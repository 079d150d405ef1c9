package unnamed;

import cn.norvavio.moffice.common.beans.wheelview.WheelItem;

/** A row of the print page's wheels: a sheet name or page number (text) and its position (number). */
public class SheetItem extends WheelItem {
    public String text;
    public int number;

    @Override
    public String getText() { return text; }

    @Override
    public int getIndex() { return number; }
}
