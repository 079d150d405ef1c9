/*
 * Adds the margin table and auto-number handling shared by the level-up and level-down tasks. init
 * reads the left margin of each of the nine levels from the layout's default text style. After
 * levels change, applyRunBullet gives an auto-numbered target the numbering scheme of its nearest
 * same-level neighbours. Affected following neighbours are queued in pending with their former
 * scheme, and on undo prepareBullets restores the targets' saved schemes and empties that queue.
 */
package unnamed;

import java.util.Stack;

public abstract class LeveledBulletTask extends BulletTask {
  /**
   * Snapshot of an auto-numbered paragraph: its level from the lvl attribute (0 when empty) and
   * its current scheme from the buAutoNum child.
   */
  private static final class AutoNumEntry {
    int level;
    EmbeddedNode run;
    AutoNumberScheme bulletType;
    Paragraph paragraph;

    AutoNumEntry(EmbeddedNode run) {
      TreeNode pprt = run.getElement().findChild(ElementType.A2006_PPR, 0);
      Attribute level_ttr = pprt.getAttribute(PropertyKey.PR_A2006_TXPPR_LVL);
      level = level_ttr.empty() ? 0
          : ((Integer) level_ttr.getValue()).intValue();
      this.run = run;
      TreeNode ane = pprt.findChild(ElementType.A2006_BUAUTONUM, 0);
      bulletType = (AutoNumberScheme) ane.getAttribute(PropertyKey.PR_A2006_BUAUTONUM_TYPE)
          .getValue();
      paragraph = new Paragraph((OfficeElement) this.run.getElement());
    }
  }

  /**
   * Neither field may be given an initializer. init fills them while BulletTask's constructor
   * runs, before this class's initializers would run and overwrite them.
   */
  int[] levelOffsets;
  private Stack pending;

  public LeveledBulletTask(ActionHost host, EmbeddedNode[] targets) {
    super(host, targets);
  }

  @Override
  final void init() {
    super.init();
    levelOffsets = new int[9];
    pending = new Stack();
    for (int i = 0; i < 9; ++i) {
      StyleProps props = textStyles.resolveStyle(i);
      levelOffsets[i] = props.getLeftMargin();
    }
  }

  @Override
  protected final void prepareBullets() {
    for (int i = 0; i < getTargets().length; ++i) {
      if (getTargets()[i].getStyleRun().getFillEffects().getType() == TextBulletType.TextBulletType_buAutoNum) {
        getParagraphs()[i].setAutoNumber((AutoNumberScheme) bullets[i]);
      }
    }
    // Popping empties the queue, so each queued neighbour gets its saved scheme back only once.
    while (pending.size() > 0) {
      AutoNumEntry p = (AutoNumEntry) pending.pop();
      p.paragraph.setAutoNumber(p.bulletType);
    }
  }

  @Override
  protected final void applyRunBullet(Paragraph paragraph, EmbeddedNode run, int i) {
    AutoNumberScheme new_bullet_type_next = null;
    AutoNumberScheme new_bullet_type_prev = null;
    if (run.getStyleRun().getFillEffects().getType() == TextBulletType.TextBulletType_buAutoNum) {
      EmbeddedNode prev = (EmbeddedNode) paragraph.getParagraphNode().getAdapter().getPrevious();
      // Walks back over consecutive auto-numbered paragraphs. A deeper one is passed over, the
      // first one at the same level supplies the scheme, and a shallower one ends the walk.
      while (prev != null && prev.getStyleRun().getFillEffects().getType() == TextBulletType.TextBulletType_buAutoNum) {
        AutoNumEntry p = new AutoNumEntry(prev);
        if (levels[i] == p.level) {
          new_bullet_type_prev = p.bulletType;
          break;
        }
        if (levels[i] >= p.level) {
          break;
        }
        prev = (EmbeddedNode) prev.getPrevious();
      }
      EmbeddedNode next = (EmbeddedNode) paragraph.getParagraphNode().getAdapter().getNext();
      // Forward walk: same-level paragraphs that are targets are skipped. Other same-level
      // paragraphs supply their scheme, with the last one seen winning, and each is queued once,
      // matched by element.
      while (next != null && next.getStyleRun().getFillEffects().getType() == TextBulletType.TextBulletType_buAutoNum) {
        AutoNumEntry p = new AutoNumEntry(next);
        if (levels[i] == p.level) {
          EmbeddedNode[] runs = getTargets();
          boolean contains = false;
          for (int j = 0; j < runs.length; ++j) {
            if (next == runs[j]) {
              contains = true;
              break;
            }
          }
          if (!contains) {
            new_bullet_type_next = next.getStyleRun().getFillEffects().getAutoNumType();
            boolean p_in_pool = false;
            for (int j = 0; j < pending.size(); ++j) {
              AutoNumEntry p1 = (AutoNumEntry) pending.get(j);
              p_in_pool |= p1.run.getElement() == next.getElement();
            }
            if (!p_in_pool)
              pending.add(new AutoNumEntry(next));
            next = (EmbeddedNode) next.getNext();
            continue;
          } else {
            next = (EmbeddedNode) next.getNext();
            continue;
          }
        }
        if (levels[i] < p.level) next = (EmbeddedNode) next.getNext();
        else break;
      }
      // For example, if the previous same-level paragraph uses scheme A and a later non-target
      // uses B, the target and every queued paragraph, including those queued for earlier targets,
      // take A. When only one side is found, only the target takes that scheme.
      if ((new_bullet_type_prev != null) || (new_bullet_type_next != null)) {
        if ((new_bullet_type_prev != null) && (new_bullet_type_next != null)) {
          paragraph.setAutoNumber(new_bullet_type_prev);
          for (int j = 0; j < pending.size(); ++j) {
            AutoNumEntry p = (AutoNumEntry) pending.get(j);
            p.paragraph.setAutoNumber(new_bullet_type_prev);
          }
        } else {
          if (new_bullet_type_prev == null)
            paragraph.setAutoNumber(new_bullet_type_next);
          else if (new_bullet_type_next == null)
            paragraph.setAutoNumber(new_bullet_type_prev);
        }
      }
    }
  }
}
