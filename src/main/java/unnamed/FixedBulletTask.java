/*
 * Applies one fixed bullet, given by a template and its text, to each target paragraph and leaves
 * levels as they are. The level index is the recorded level, and the paragraph and level hooks do
 * nothing, so execute does all its work in applyRunBullet. On undo the work is in prepareBullets,
 * which writes back the bullet that each run's style currently reports.
 */
package unnamed;

public final class FixedBulletTask extends BulletTask {
  private String bulletText;
  private BulletChars bulletTemplate;
  private EmbeddedNode[] targetRuns;

  public FixedBulletTask(EditContext ctx, EmbeddedNode[] targets, String txt,
      BulletChars bullet_template) {
    super(ctx, targets);
    bulletTemplate = bullet_template;
    bulletText = txt;
    targetRuns = targets;
  }

  /**
   * Makes sure the paragraph has a paragraph-properties child, creating one at the node after the
   * paragraph's start when there is none. When remove_old is set, the child matching the given
   * bullet type and any bullet-font child are passed to the tree's addNode.
   */
  private void applyBulletType(Paragraph p, TextBulletType type, boolean remove_old) {
    TreeNode ppr = p.getParagraphNode();
    TreeNode pprt = ppr.findChild(ElementType.A2006_PPR, 0);
    if (pprt == null) {
      NodeCursor nc = new NodeCursor(ppr.getNext());
      pprt = ppr.getTree().createNode(nc, ElementType.A2006_PPR);
    }
    if (remove_old) {
      OfficeElement bullet = null;
      switch (type) {
        case TextBulletType_buNone:
          bullet = (OfficeElement) pprt.findChild(ElementType.A2006_BUNONE, 0);
          break;
        case TextBulletType_buAutoNum:
          bullet = (OfficeElement) pprt.findChild(ElementType.A2006_BUAUTONUM, 0);
          break;
        case TextBulletType_buChar:
          bullet = (OfficeElement) pprt.findChild(ElementType.A2006_BUCHAR, 0);
          break;
        case TextBulletType_buBlip:
          bullet = (OfficeElement) pprt.findChild(ElementType.A2006_BUBLIP, 0);
          break;
      }
      NodeSequence seq = pprt.getTree();
      if (bullet != null) seq.addNode(bullet);
      OfficeElement bufnt = (OfficeElement) pprt.findChild(ElementType.A2006_BUFONT, 0);
      if (bufnt != null) seq.addNode(bufnt);
    }
  }

  @Override
  protected final void prepareBullets() {
    EmbeddedNode[] runs = targetRuns;
    for (int i = 0; i < runs.length; ++i) {
      EmbeddedNode run = runs[i];
      int l = run.getStyleRun().getLevel();
      Paragraph p = new Paragraph((OfficeElement) run.getElement());
      BulletChars chars = run.getStyleRun().getFillEffects();
      String bullet_text = run.getStyleRun().getFillEffects().getCharacter();
      TextBulletType bullet_type = chars.getType();
      TextBulletType new_type = bulletTemplate.getType();
      // The flag is set only when the run's type differs from the template's, for example when a
      // character bullet meets an auto-number template.
      applyBulletType(p, new_type, bullet_type != new_type);
      p.setBullet(bullet_type, bullet_text, chars, l);
    }
  }

  @Override
  protected final int getLevelIndex(int i) {
    return levels[i];
  }

  @Override
  protected final void applyLevel(Paragraph paragraph, int i) {
  }

  @Override
  protected final void applyParagraphBullet(Paragraph paragraph, StyleRun style, int i) {
  }

  @Override
  protected final void applyRunBullet(Paragraph p, EmbeddedNode run, int i) {
    int level = run.getStyleRun().getLevel();
    BulletChars chars = run.getStyleRun().getFillEffects();
    TextBulletType old_type = chars.getType();
    TextBulletType new_type = bulletTemplate.getType();
    // Here the type passed is the run's old type, while prepareBullets passes the template's type;
    // the flag test is the same in both.
    applyBulletType(p, old_type, old_type != new_type);
    p.setBullet(new_type, bulletText, bulletTemplate, level);
  }
}
