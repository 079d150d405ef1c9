/*
 * Holds a slide master's hidden flag and its layouts, collected from the master part's layout id
 * list. loadLayouts resolves each layout id node's relationship to a target, stores the targets in
 * document order, and maps each target to an empty PlaceholderList. getLayout later returns that
 * list, and getLayoutTarget reads the ordered targets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SlideMaster {
  List layoutTargets = new ArrayList();
  
  public Map layouts = new HashMap<>();
  
  boolean hidden = false;
  
  public final boolean isHidden() {
    return this.hidden;
  }
  
  public final void loadLayouts(PartSite document) {
    // A non-empty map skips reloading, but a master with no layouts rescans on every call.
    if (this.layouts.size() > 0)
      return; 
    NodeSequence seq = document.getSequence();
    NodeCursor cursor = new NodeCursor(seq.getFirstNode());
    cursor.moveNext();
    TreeNode p = cursor.getNode();
    // the layout id list is the third top-level element
    p = p.getEnd().getNextSibling();
    p = p.getEnd().getNextSibling();
    if (p.getKind() != ElementType.P2006_SLDlAYOUTIDLST)
      return; 
    cursor.replaceNode(p);
    NodeCursor end = new NodeCursor(p.getEnd());
    // Each child is visited, then the cursor is moved to that child's end, so nodes nested inside
    // a layout id are not examined.
    for (cursor.moveNext(); !cursor.isSameNode(end); cursor.moveNext()) {
      p = cursor.getNode();
      if (p.getKind() == ElementType.P2006_SLDlAYOUTID) {
        String rId = (String)p.getAttribute(PropertyKey.PR_P2006_SLDLAYOUTID_R2006_ID).getValue();
        rId = document.getRelationships().getRelationship(rId).getTarget();
        this.layoutTargets.add(rId);
        PlaceholderList ph = new PlaceholderList();
        this.layouts.put(rId, ph);
      } 
      cursor.replaceNode(p.getEnd());
    } 
  }
  
  public final void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
  
  public final String getLayoutTarget(int index) {
    // An index past the end yields an empty string instead of an exception.
    return (this.layoutTargets.size() <= index) ? "" : (String)this.layoutTargets.get(index);
  }
  
  public final PlaceholderList getLayout(String target) {
    return (PlaceholderList)this.layouts.get(target);
  }
}
