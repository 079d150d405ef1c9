/*
 * Gives each paragraph of a shape's range an alignment that is the opposite of its style run's
 * alignment, and can undo it. execute records the paragraph's own alignment, not the style run's.
 * That way undo puts back exactly what was set directly on each paragraph, and clears the
 * alignment where there was none.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlignmentRestoreTask extends TextShapeTask {

  private List<TextAlignment> alignments;

  public AlignmentRestoreTask(ActionHost host, ArrayList<ParagraphElement> runs) {
    super(host, runs);
  }

  @Override
  public final void execute() {
    super.refreshShape();
    if (alignments == null)
      alignments = new ArrayList<TextAlignment>();
    else alignments.clear();
    for (ParagraphElement pe : runs) {
      Paragraph p = new Paragraph(pe);
      TextAlignment alignment = null;

      EmbeddedNode run = (EmbeddedNode) pe.getAdapter();
      TextAlignment txptext_align = p.getAlignment();
      TextAlignment pprtext_align = run.getStyleRun().getAlignment();

      alignments.add(txptext_align);
      // invert alignment
      switch (pprtext_align) {
        case R:
          alignment = TextAlignment.L;
          break;
        case CTR:
          alignment = TextAlignment.CTR;
          break;
        default:
          alignment = TextAlignment.R;
      }
      p.setAlignment(alignment);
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
      TextAlignment alignment = null;
      // A position beyond the saved list clears the alignment instead of failing.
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
