/*
 * Base for undoable bullet edits on target paragraphs of the selected shape. Construction
 * snapshots each target's level, left indent and bullet value, and reads the layout slide's
 * default text styles. execute runs in three steps: each paragraph gets bullet properties from a
 * style found for its level index, then run-level bullets are applied, then layout is redone. undo
 * calls prepareBullets and then applyLevel for each target. Subclasses decide which level is
 * looked up and what each hook does.
 */
package unnamed;

public abstract class BulletTask extends Action {

  private EmbeddedNode[] targets;
  protected StyleNode textStyles;
  private Paragraph[] paragraphs;
  Object[] bullets;
  protected int[] levels;
  protected int[] indents;

  public BulletTask(ActionHost host, EmbeddedNode[] targets) {
    super(host);
    this.targets = targets;
    init();
  }

  /**
   * init is called from the constructor, so an override runs before the subclass's constructor
   * body and field initializers. bullets[i] holds a value whose type depends on the bullet kind,
   * and it stays null for a kind the switch does not list.
   */
  void init() {
    int length = targets.length;
    paragraphs = new Paragraph[length];
    levels = new int[length];
    indents = new int[length];
    bullets = new Object[length];
    for (int i = 0; i < length; ++i) {
      EmbeddedNode target = targets[i];
      paragraphs[i] = new Paragraph((OfficeElement) target.getElement());
      levels[i] = target.getStyleRun().getLevel();
      indents[i] = target.getStyleRun().getIndentLeft();
      BulletChars bullet_chars = target.getStyleRun().getFillEffects();
      switch (bullet_chars.getType()) {
        case TextBulletType_buNone:
          bullets[i] = bullet_chars.getNone();
          break;
        case TextBulletType_buAutoNum:
          bullets[i] = bullet_chars.getAutoNumType();
          break;
        case TextBulletType_buChar:
          bullets[i] = bullet_chars.getCharacter();
          break;
        case TextBulletType_buBlip:
          bullets[i] = bullet_chars.getBlip();
          break;
      }
    }
    // The selected shape must be a ShapeAdapter whose container parent is a
    // layout slide, or the casts throw.
    textStyles = ((LayoutSlide) (((ShapeAdapter) getDocument().getSelectedShape()).getParent().getParent())).getDefaultTextStyle();
  }

  private void finishExecute() {
    finishShape();
    OfficeElement active_element = getDocument().getEditor().getActiveElement();
    getDocument().getEditor().getLayout().relayout(active_element);
  }

  protected final EmbeddedNode[] getTargets() {
    return targets;
  }

  protected abstract int getLevelIndex(int i);

  protected abstract void prepareBullets();

  protected final Paragraph[] getParagraphs() {
    return paragraphs;
  }

  protected abstract void applyLevel(Paragraph paragraph, int i);

  protected abstract void applyRunBullet(Paragraph paragraph, EmbeddedNode node, int i);

  protected abstract void applyParagraphBullet(Paragraph paragraph, StyleRun style, int i);

  /**
   * Accepts every run by default; canExecute stops at the first run that is refused.
   */
  boolean acceptsRun(EmbeddedNode run) {
    return true;
  }

  @Override
  public final boolean canExecute() {
    boolean res = true;
    for (int i = 0; i < targets.length && res; ++i) {
      res &= acceptsRun(targets[i]);
    }
    return res;
  }

  @Override
  public final void execute() {
    for (int i = 0; i < targets.length; ++i) {
      ShapeAdapter shape = (ShapeAdapter) getDocument().getSelectedShape();
      int level_index = getLevelIndex(i);
      TreeNode node = shape.getElement().findChild(ElementType.A2006_P, 0);
      NodeCursor cur = new NodeCursor(node);
      StyleRun style = null;
      // Searches the shape's paragraphs from the first for one whose style level equals the wanted
      // index. skipToEnd and then next move to the sibling after that paragraph, and the search
      // ends at the first node that is not a paragraph.
      while (true) {
        EmbeddedNode run = (EmbeddedNode) cur.getNode().getAdapter();
        if (run.getStyleRun().getLevel() == level_index) {
          style = run.getStyleRun();
          break;
        } else {
          cur.skipToEnd();
          cur.next();
          if (cur.getNode().getType() != ElementType.A2006_P) {
            break;
          }
        }
      }
      // When no paragraph has that level, the layout's default style for the level is used.
      if (style == null) style = textStyles.getPropByIndex(getLevelIndex(i));
      applyParagraphBullet(paragraphs[i], style, i);
    }
    // Run bullets go in a second pass, so every target's level is already updated when a subclass
    // compares it with its neighbours.
    for (int i = 0; i < targets.length; ++i) {
      applyRunBullet(paragraphs[i], targets[i], i);
    }
    finishExecute();
  }

  @Override
  public final void undo() {
    super.undo();
    prepareBullets();
    for (int i = 0; i < targets.length; ++i) {
      applyLevel(paragraphs[i], i);
    }
    finishExecute();
  }
}
