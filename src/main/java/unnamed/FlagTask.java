/*
 * Sets the right-to-left flag of every paragraph in a shape's range to the negation of the
 * constructor's flag, and can undo it. The previous flags, which may be null, are kept by
 * position. undo writes each one back, or clears the flag where the saved value is null or absent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FlagTask extends TextShapeTask {
  private List<Boolean> flags;
  private boolean inverted;

  public FlagTask(ActionHost host, ArrayList<ParagraphElement> runs, boolean flag) {
    super(host, runs);
    // The flag is stored negated, so passing true writes false to every paragraph.
    inverted = !flag;
  }

  @Override
  public final void execute() {
    super.refreshShape();
    if (flags == null)
      flags = new ArrayList<Boolean>();
    else flags.clear();
    for (ParagraphElement pe : runs) {
      Paragraph p = new Paragraph(pe);
      flags.add(p.getRtl());
      p.setRtl(Boolean.valueOf(inverted));
    }
    super.commitShape();
  }

  @Override
  public final void undo() {
    super.undo();
    if (shape.getSequence() != runs.get(0).getSequence()) {
      runs = new ShapeNode(shape).getParagraphRange(firstIndex, lastIndex);
    }
    Iterator<ParagraphElement> iter = runs.iterator();
    int i = 0;
    while (iter.hasNext()) {
      Paragraph p = new Paragraph(iter.next());
      Boolean flag = null;
      if (i < flags.size()) {
        flag = flags.get(i);
      }
      if (flag != null) {
        p.setRtl(flag);
      } else {
        p.clearRtl();
      }
      i++;
    }
    super.commitShape();
  }
}
