/*
 * Moves target paragraphs one list level shallower, stopping at level 0, and shifts run left
 * margins by the step between the two levels' default margins. undo raises the level again,
 * restores the recorded indent and adds the step back. Every run is accepted, because the base
 * check is not overridden.
 */
package unnamed;

import java.util.List;

public final class LevelUpTask extends LeveledBulletTask {

  public LevelUpTask(ActionHost host, EmbeddedNode[] targets) {
    super(host, targets);
  }

  @Override
  protected final void applyLevel(Paragraph paragraph, int i) {
    paragraph.setIndentLevel(++levels[i], indents[i]);
    List<TreeNode> nodes = paragraph.getParagraphNode().findAll(ElementType.A2006_R);
    int offset = levelOffsets[levels[i]] - levelOffsets[(levels[i] - 1)];
    for (int j = 0; j < nodes.size(); ++j) {
      TreeNode node = nodes.get(j);
      GlyphRun glyph_run = (GlyphRun) node.getAdapter();
      if (glyph_run.hasProperties()) {
        TextCursor cursor = new TextCursor((OfficeElement) node);
        cursor.setLeftMargin(glyph_run.getProperties().getLeftMargin() + offset);
      }
    }
  }

  @Override
  protected final int getLevelIndex(int i) {
    return levels[i] == 0 ? levels[i] : levels[i] - 1;
  }

  @Override
  protected final void applyParagraphBullet(Paragraph paragraph, StyleRun style, int i) {
    List<TreeNode> nodes = paragraph.getParagraphNode().findAll(ElementType.A2006_R);
    // With margins of 100 at level 1 and 300 at level 2, a move from 2 to 1 gives an offset of
    // 200. Each run's margin drops by 200 before the level is lowered.
    int offset = levelOffsets[levels[i]] - levelOffsets[(levels[i] - 1)];
    for (int j = 0; j < nodes.size(); ++j) {
      TreeNode node = nodes.get(j);
      GlyphRun glyph_run = (GlyphRun) node.getAdapter();
      if (glyph_run.hasProperties()) {
        TextCursor cursor = new TextCursor((OfficeElement) node);
        cursor.setLeftMargin(glyph_run.getProperties().getLeftMargin() - offset);
      }
    }
    paragraph.setIndentLevel(--levels[i], style.getIndentLeft());
  }
}
