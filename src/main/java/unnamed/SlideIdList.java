/*
 * Keeps the presentation part's slide id list node and master id list node in step with an ordered
 * list of slide relationship targets. load finds both list nodes by walking the part's node
 * sequence, takes the targets from the parts info, and counts the master ids. Each later edit
 * changes the node tree, the relationships and the target list together and then marks the part
 * changed. Ids seen elsewhere are reported through noteSlideId and noteMasterId, so a new slide
 * gets an id one above the largest noted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SlideIdList {
  private TreeNode slideIdList;
  
  private TreeNode masterIdList;
  
  private PartSite document;
  
  private boolean hidden;
  
  /**
   * -1 until noteSlideId raises it; insertSlide pre-increments it, so with nothing noted the first
   * new slide id is 0.
   */
  private int maxSlideId = -1;
  
  private int maxMasterId = -1;
  
  /**
   * After load this holds the number of master id nodes, not a position, and PresentationSlides
   * sizes its master array from it.
   */
  private int masterIndex = -1;
  
  /**
   * Slide relationship targets in slide order; load replaces it with the list returned by the
   * parts info.
   */
  List<String> relIds = new ArrayList<>();
  
  /**
   * Targets of slides taken out by removeSlide, in removal order.
   */
  private List<String> removedSlides = new ArrayList<>();
  
  /**
   * Maps a master's relationship target to its position among master id nodes; the first lookup
   * miss fills it, and the shown code never clears it.
   */
  Map masterIndexByRel = new HashMap<>();
  
  private PartContext context = null;
  
  public final List<String> getRemovedSlides() {
    return this.removedSlides;
  }
  
  public final boolean isHidden() {
    return this.hidden;
  }
  
  public final int getMasterIndex() {
    return this.masterIndex;
  }
  
  public final int getMaxMasterId() {
    return this.maxMasterId;
  }
  
  public final void setContext(PartContext context) {
    this.context = context;
  }
  
  public final PartContext getContext() {
    return this.context;
  }
  
  public final void moveSlide(int fromIndex, int toByNodeIndex) {
    TreeNode child;
    if (fromIndex == toByNodeIndex)
      return; 
    // after inserting at the target, the original entry shifts by one when moving backwards
    int i = (fromIndex < toByNodeIndex) ? fromIndex : (fromIndex + 1);
    // Example: moving from 1 to 3 adds at 3 and removes at 1, so the target lands at 2; moving
    // from 3 to 1 adds at 1, the original shifts to 4, and index 4 is removed.
    String relId = this.relIds.get(fromIndex);
    this.relIds.add(toByNodeIndex, relId);
    this.relIds.remove(i);
    // A copy with the same id and relationship id is created before the node now at toByNodeIndex,
    // or before the list end if none exists. This matches the relIds result in both directions.
    TreeNode node = this.slideIdList.getChildAt(ElementType.P2006_SLDID, fromIndex);
    child = this.slideIdList.getChildAt(ElementType.P2006_SLDID, toByNodeIndex);
    if (child == null)
      child = this.slideIdList.getEnd(); 
    NodeCursor cursor = new NodeCursor(child);
    OfficeElement movedNode = this.document.getSequence().createNode(cursor, ElementType.P2006_SLDID);
    movedNode.setAttribute(PropertyKey.PR_P2006_SLDID_ID, node.getAttribute(PropertyKey.PR_P2006_SLDID_ID).getValue());
    movedNode.setAttribute(PropertyKey.PR_P2006_SLDID_RID, node.getAttribute(PropertyKey.PR_P2006_SLDID_RID).getValue());
    this.document.getSequence().addNode((OfficeElement)node);
    this.document.markChanged(true);
  }
  
  public final void load(PresentationDocument document) {
    // The part and the list nodes are resolved only once, while relIds and the master count are
    // refreshed on every call.
    if (this.document == null)
      this.document = document.getPresentationPart(); 
    if (this.slideIdList == null) {
      NodeSequence sequence = this.document.getSequence();
      NodeCursor cursor = new NodeCursor(sequence.getFirstNode());
      // Visits at most getCount nodes; the notes size element and the slide id list both end the
      // scan, so the master id list is recorded only if it comes first.
      for (int n = sequence.getCount(); n != 0; n--) {
        cursor.moveNext();
        TreeNode node = cursor.getNode();
        if (node.getKind() == ElementType.P2006_SLDMASTERIDLST) {
          this.masterIdList = node;
        } else if (node.getKind() == ElementType.P2006_NOTESSZ) {
          break;
        } 
        if (node.getKind() == ElementType.P2006_SLDIDLST) {
          this.slideIdList = node;
          break;
        } 
      } 
    } 
    this.relIds = document.getPartsInfo().getSlideRelIds();
    // countKind needs the scan to have set masterIdList.
    this.masterIndex = this.masterIdList.countKind(ElementType.P2006_SLDMASTERID);
  }
  
  public final void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
  
  public final void insertSlide(int index, String target) {
    // The new node is created before the node now at index, so it takes that position; at index
    // equal to the slide count, the sibling after the last slide id node's end is used.
    TreeNode p = this.slideIdList.getChildAt(ElementType.P2006_SLDID, index);
    if (p == null)
      p = this.slideIdList.getChildAt(ElementType.P2006_SLDID, index - 1).getEnd().getNextSibling(); 
    p.getAttribute(PropertyKey.PR_P2006_SLDID_ID);
    p.getAttribute(PropertyKey.PR_P2006_SLDID_RID).getValue();
    NodeCursor cursor = new NodeCursor(p);
    // The new node gets a fresh relationship id to target and an id one above the largest seen;
    // with 257 noted, it gets 258.
    String rId = this.document.getRelationships().nextRelId();
    int newId = ++this.maxSlideId;
    OfficeElement newNode = this.document.getSequence().createNode(cursor, ElementType.P2006_SLDID);
    newNode.setAttribute(PropertyKey.PR_P2006_SLDID_ID, Integer.valueOf(newId));
    newNode.setAttribute(PropertyKey.PR_P2006_SLDID_RID, rId);
    this.document.getRelationships().addRelationship(new Relationship(ContentType.RELATIONSHIPS_SLIDE, target, rId));
    this.relIds.add(index, target);
    this.document.markChanged(true);
  }
  
  public final void noteSlideId(int id) {
    if (id > this.maxSlideId)
      this.maxSlideId = id; 
  }
  
  /**
   * Follows the relationship id on the index-th master id node to that relationship's target.
   */
  public final String getMasterTarget(int index) {
    TreeNode masterNode = this.masterIdList.getChildAt(ElementType.P2006_SLDMASTERID, index);
    String rId = (String)masterNode.getAttribute(PropertyKey.PR_P2006_SLDMASTERID_RID).getValue();
    return this.document.getRelationships().getRelationship(rId).getTarget();
  }
  
  public final void noteMasterId(int id) {
    if (id > this.maxMasterId)
      this.maxMasterId = id; 
  }
  
  public final void removeSlide(int index) {
    TreeNode slideNode = this.slideIdList.getChildAt(ElementType.P2006_SLDID, index);
    slideNode.getAttribute(PropertyKey.PR_P2006_SLDID_ID);
    // The relationship id is read before the node is handed to the sequence, because the
    // relationship must be removed by that id.
    String rId = (String)slideNode.getAttribute(PropertyKey.PR_P2006_SLDID_RID).getValue();
    this.document.getSequence().addNode((OfficeElement)slideNode);
    this.document.getRelationships().removeRelationship(rId);
    // The target is recorded in removedSlides before it leaves relIds.
    this.removedSlides.add(this.relIds.get(index));
    this.relIds.remove(index);
    this.document.markChanged(true);
  }
  
  public final int getMasterIndexByRel(String rel) {
    int index = -1;
    // On a hit, the cached position is returned without walking the tree.
    if (this.masterIndexByRel.containsKey(rel)) {
      index = ((Integer)this.masterIndexByRel.get(rel)).intValue();
    } else {
      // build the target-to-index cache from the master id list
      NodeCursor cursor = new NodeCursor(this.masterIdList);
      NodeCursor end = new NodeCursor(this.masterIdList.getEnd());
      index = 0;
      // Each child is visited, then the cursor jumps to that child's end so nested nodes are
      // skipped; only master id nodes advance index, so three masters map to 0, 1 and 2.
      while (!cursor.isSameNode(end)) {
        cursor.moveNext();
        TreeNode p = cursor.getNode();
        if (p.getKind() == ElementType.P2006_SLDMASTERID) {
          String rId = (String)p.getAttribute(PropertyKey.PR_P2006_SLDMASTERID_RID).getValue();
          Relationship _rel = this.document.getRelationships().getRelationship(rId);
          this.masterIndexByRel.put(_rel.getTarget(), index);
          index++;
        } 
        cursor.replaceNode(p.getEnd());
      } 
      // A later miss walks the list again and rewrites the same entries; a target absent from the
      // master list has no entry, so this unboxing throws a NullPointerException.
      index = ((Integer)this.masterIndexByRel.get(rel)).intValue();
    } 
    return index;
  }
}
