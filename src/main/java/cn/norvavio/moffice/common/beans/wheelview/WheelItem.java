package cn.norvavio.moffice.common.beans.wheelview;

/** One entry of a WheelView: the text shown, its position in the caller's list and an id. */
public class WheelItem {
  private String text;
  private int index;
  private int id;

  public int getIndex() { return index; }
  public String getText() { return text; }
  public int getId() { return id; }
  public void setId(int id) { this.id = id; }
  public void setIndex(int index) { this.index = index; }
  public void setText(String text) { this.text = text; }
}
