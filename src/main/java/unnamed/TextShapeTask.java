/*
 * Base for undoable edits on a range of paragraphs within one slide shape. The constructor finds
 * the shape, its id, its text body and the indices of the first and last paragraphs; after that,
 * paragraphs are read again by index rather than kept as nodes. refreshShape before each change,
 * and undo, find the shape again by id when its part has gone back to the pool or has been
 * detached, so edits reach the live tree. commitShape then flags the shape and redoes its layout.
 */
package unnamed;

import java.util.ArrayList;

public abstract class TextShapeTask extends Action {
  /**
   * The paragraph range being edited; it is replaced, not updated, each time the shape is read
   * again.
   */
  protected ArrayList<ParagraphElement> runs;
  protected int firstIndex = -1;
  protected int lastIndex = -1;
  /**
   * The part that holds the shape. It is marked in use at construction and replaced by the pooled
   * part found through shapeKey.
   */
  PartSite sharedSource = null;
  /**
   * Shape id from cNvPr, or -1 when the shape has no nvSpPr; relocateShape matches shapes on it.
   */
  int shapeId = -1;
  protected OfficeElement shape = null;
  protected String shapeKey = "";

  public TextShapeTask(ActionHost host, ArrayList<ParagraphElement> runs) {
    super(host);
    this.runs = runs;
    shape = (OfficeElement) this.runs.get(0).findAncestor(ElementType.P2006_SP);
    sharedSource = shape.getOwnerDocument().getPart();
    sharedSource.setInUse(true);
    shapeKey = this.runs.get(0).findAncestor(ElementType.P2006_SP).getOwnerDocument().getPart().getKey();
    shapeStyle = getDocument().getEditor().getSession().getPartPool().getStyleRegistry().lookupStyle(shapeKey);
    if (shape != null) {
      OfficeElement nvpr = (OfficeElement) shape.findChild(ElementType.P2006_NVSPPR, 0);
      if (nvpr != null) {
        OfficeElement cnvpr = (OfficeElement) nvpr.findChild(ElementType.P2006_CNVPR, 0);
        shapeId = ((Integer) cnvpr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID).getValue()).intValue();
      }
      TreeNode txbody = shape.findChild(ElementType.P2006_TXBODY, 0);
      setTextBody(txbody);
      setTextBodyEnd(txbody.getEnd());
    }
    ShapeNode shape = new ShapeNode(this.shape);
    // Indices survive a reload where node references do not, so runs is rebuilt from them after
    // relocation.
    firstIndex = shape.indexOfParagraph(this.runs.get(0));
    lastIndex = shape.indexOfParagraph(this.runs.get(this.runs.size() - 1));
  }

  private void relocateShape() {
    TreeNode sp_tree = sharedSource.getContent().getRoot().findChild(ElementType.P2006_SPTREE, 0);
    TreeNode grp_pr = sp_tree.findChild(ElementType.P2006_GRPSPPR, 0);
    TreeNode cur = grp_pr.getEnd().getNext();
    EndNode end = sp_tree.getEnd();
    // Steps over the shapes tree's children after the group properties. The loop stops before the
    // last child, which is checked after the loop.
    while ((cur != null) && (cur.getEnd().getNext() != end)) {
      TreeNode e = cur;
      if (e.getType() == ElementType.P2006_SP) {
        OfficeElement shape_candidate = (OfficeElement) e;
        OfficeElement nvpr = (OfficeElement) shape_candidate.findChild(ElementType.P2006_NVSPPR, 0);
        if (nvpr != null) {
          OfficeElement cnvpr = (OfficeElement) nvpr.findChild(ElementType.P2006_CNVPR, 0);
          Attribute shapeid_attr = cnvpr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
          if (shapeId == ((Integer) shapeid_attr.getValue()).intValue()) {
            shape = shape_candidate;
            TreeNode txbody = shape.findChild(ElementType.P2006_TXBODY, 0);
            setTextBody(txbody);
            setTextBodyEnd(txbody.getEnd());
            setTargetShape(shape);
            // The range is rebuilt by index because the old nodes belong to the replaced tree.
            runs = new ShapeNode(shape).getParagraphRange(firstIndex, lastIndex);
            return;
          }
        }
      }
      cur = cur.getEnd().getNext();
    }
    if (cur.getType() == ElementType.P2006_SP) {
      OfficeElement shape_candidate = (OfficeElement) cur;
      OfficeElement nvpr = (OfficeElement) shape_candidate.findChild(ElementType.P2006_NVSPPR, 0);
      if (nvpr != null) {
        OfficeElement cnvpr = (OfficeElement) nvpr.findChild(ElementType.P2006_CNVPR, 0);
        Attribute shapeid_attr = cnvpr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
        if (shapeId == ((Integer) shapeid_attr.getValue()).intValue()) {
          shape = shape_candidate;
          TreeNode txbody = shape.findChild(ElementType.P2006_TXBODY, 0);
          setTextBody(txbody);
          setTextBodyEnd(txbody.getEnd());
          setTargetShape(shape);
          runs = new ShapeNode(shape).getParagraphRange(firstIndex, lastIndex);
        }
      }
    }
  }

  public final void refreshShape() {
    if (sharedSource != null) {
      if (sharedSource.getState() == ImportState.IN_POOL) {
        PresentationSession session = getDocument().getEditor().getSession();
        sharedSource = session.getPartPool().findPart(shapeKey);
        relocateShape();
        finishShape();
        // Selects the slide that owns the relocated shape, and makes that shape the selected one
        // if the editor had a different shape selected.
        getDocument().getEditor().selectSlide((SlideElement) shape.getOwnerDocument().getRoot());
        OfficeElement cur_shape = (OfficeElement) getDocument().getSelectedShape().getElement();
        if (shape != cur_shape) {
          getDocument().setSelectedShape(shape.getAdapter());
        }
      }
    }
    ShapeNode shape = new ShapeNode(this.shape);
    // clear empties the list object currently held, which at first is the one given to the
    // constructor, before the field takes a new range.
    runs.clear();
    runs = shape.getParagraphRange(firstIndex, lastIndex);
    getDocument().getEditor().showShape(this.shape.getAdapter());
  }

  public final void commitShape() {
    finishShape();
    shape.getAdapter().setModified(true);
    shape.getAdapter().setNeedsLayout(true);
    shape.getAdapter().setNeedsRedraw(true);
    getDocument().getEditor().getLayout().relayout(shape);
  }

  @Override
  public void undo() {
    PresentationSession session = getDocument().getEditor().getSession();
    if (sharedSource != null) {
      if (sharedSource.getState() == ImportState.IN_POOL) {
        sharedSource = session.getPartPool().findPart(shapeKey);
        relocateShape();
      }
    }
    // A shape with no owner document or no part is treated as detached and is found again by id.
    if (shape.getOwnerDocument() == null || shape.getOwnerDocument().getPart() == null) {
      relocateShape();
    }
    getDocument().getEditor().selectSlide((SlideElement) shape.getOwnerDocument().getRoot());
    getDocument().getEditor().getLayout().relayout(shape);
    OfficeElement cur_shape = (OfficeElement) getDocument().getSelectedShape().getElement();
    if (shape != cur_shape) {
      getDocument().setSelectedShape(shape.getAdapter());
    }
    ShapeNode shape = new ShapeNode(this.shape);
    runs.clear();
    runs = shape.getParagraphRange(firstIndex, lastIndex);
    getDocument().getEditor().showShape(this.shape.getAdapter());
  }
}
