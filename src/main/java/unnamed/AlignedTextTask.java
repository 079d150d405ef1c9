/*
 * Sets one alignment on every paragraph of a shape's range and can undo it. execute records each
 * paragraph's own alignment, in order, before overwriting it, so undo can put the values back by
 * position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlignedTextTask extends TextShapeTask {
  private List<TextAlignment> alignments;
  private TextAlignment alignment;

  public AlignedTextTask(ActionHost host, ArrayList<ParagraphElement> runs, TextAlignment align) {
    super(host, runs);
    alignment = align;
  }

  @Override
  public final void execute() {
    super.refreshShape();
    if (alignments == null)
      alignments = new ArrayList<TextAlignment>();
    else alignments.clear();
    for (ParagraphElement pe : runs) {
      Paragraph p = new Paragraph(pe);
      alignments.add(p.getAlignment());
      p.setAlignment(alignment);
    }
    super.commitShape();
  }

  @Override
  public final void undo() {
    super.undo();
    // A changed node sequence means the stored runs belong to an older tree, so the range is read
    // again by index and the restore reaches the live paragraphs.
    if (shape.getSequence() != runs.get(0).getSequence()) {
      runs = new ShapeNode(shape).getParagraphRange(firstIndex, lastIndex);
    }
    Iterator<ParagraphElement> iter = runs.iterator();
    int i = 0;
    while (iter.hasNext()) {
      Paragraph p = new Paragraph(iter.next());
      TextAlignment alignment = null;
      if (i < alignments.size()) {
        alignment = alignments.get(i);
      }
      if (alignment != null) {
        p.setAlignment(alignment);
      } else {
        p.clearAlignment();
      }
      i++;
    }
    super.commitShape();
  }
}
