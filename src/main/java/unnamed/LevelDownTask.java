/*
 * Moves target paragraphs one list level deeper, up to level 8, and shifts their runs' left
 * margins by the difference between the two levels' default margins; undo reverses both.
 */
package unnamed;

import java.util.List;

public final class LevelDownTask extends LeveledBulletTask {

  public LevelDownTask(ActionHost host, EmbeddedNode[] targets) {
    super(host, targets);
  }

  @Override
  protected final void applyLevel(Paragraph paragraph, int i) {
    paragraph.setIndentLevel(--levels[i], indents[i]);
    List<TreeNode> nodes = paragraph.getParagraphNode().findAll(ElementType.A2006_R);
    // levels[i] has just been decremented, so offset is the new level's margin minus the old
    // one's. With margins of 100 at level 1 and 300 at level 2, undoing a move from 1 to 2 adds
    // -200 to each run.
    int offset = levelOffsets[levels[i]] - levelOffsets[(levels[i] + 1)];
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
    // Level 8 is the deepest of the nine levels, so it maps to itself.
    return levels[i] == 8 ? levels[i] : levels[i] + 1;
  }

  @Override
  protected final void applyParagraphBullet(Paragraph paragraph, StyleRun style, int i) {
    List<TreeNode> nodes = paragraph.getParagraphNode().findAll(ElementType.A2006_R);
    // Subtracting levelOffsets[l] - levelOffsets[l+1] adds the step up to the next level. The
    // level is raised only after that, with the left indent of the style found for the new level.
    int offset = levelOffsets[levels[i]] - levelOffsets[(levels[i] + 1)];
    for (int j = 0; j < nodes.size(); ++j) {
      TreeNode node = nodes.get(j);
      GlyphRun run = (GlyphRun) node.getAdapter();
      if (run.hasProperties()) {
        TextCursor cursor = new TextCursor((OfficeElement) node);
        cursor.setLeftMargin(run.getProperties().getLeftMargin() - offset);
      }
    }
    paragraph.setIndentLevel(++levels[i], style.getIndentLeft());
  }

  // accepted only while the smallest font size of the paragraph's runs exceeds 600
  @Override
  final boolean acceptsRun(EmbeddedNode run) {
    TreeNode node = run.getElement().findChild(ElementType.A2006_R, 0);
    NodeCursor cur = new NodeCursor(node);
    int min_size = ((GlyphRun) cur.getNode().getAdapter()).getFontSize();
    while (true) {
      int size = ((GlyphRun) cur.getNode().getAdapter()).getFontSize();
      if (size < min_size) min_size = size;
      cur.skipToEnd();
      cur.next();
      if (cur.getNode().getType() != ElementType.A2006_R) break;
    }
    return min_size > 600;
  }
}
