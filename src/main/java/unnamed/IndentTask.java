/*
 * Sets one indent on every paragraph of a shape's range and restores the earlier indents on undo.
 * For each paragraph, execute saves the direct indent as type 0, or else the level indent as type
 * 1, or else null. It then writes the new indent as type 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class IndentTask extends TextShapeTask {
  final class IndentValue {
    private float value;
    private int type;

    IndentValue(float value, int type) {
      this.value = value;
      this.type = type;
    }

    public final float getValue() {
      return value;
    }

    public final int getType() {
      return type;
    }
  }

  private ArrayList<IndentValue> indentValues;
  private float indent;

  public IndentTask(ActionHost host, ArrayList<ParagraphElement> runs, float val) {
    super(host, runs);
    indent = val;
  }

  @Override
  public final void execute() {
    super.refreshShape();
    if (indentValues == null)
      indentValues = new ArrayList<IndentValue>();
    else indentValues.clear();
    for (ParagraphElement pe : runs) {
      Paragraph p = new Paragraph(pe);
      Integer lvlInd = p.getIndent();
      IndentValue indent = null;
      int indent_type = -1;
      if (lvlInd == null) {
        lvlInd = p.getLevelIndent();
        if (lvlInd != null)
          indent_type = 1;
      } else
        indent_type = 0;
      // stored indents are scaled by 1000
      if (indent_type != -1) indent = new IndentValue(lvlInd.intValue() / 1000, indent_type);
      indentValues.add(indent);
      p.setIndent((int) this.indent, 0);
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
      // The saved list is read by position with no bound check, so the range must not have more
      // paragraphs than it had at execute.
      IndentValue indValue = indentValues.get(i);
      if (indValue == null) {
        p.clearIndent();
      } else {
        p.setIndent((int) indValue.getValue(), indValue.getType());
      }
      i++;
    }
    super.commitShape();
  }
}
