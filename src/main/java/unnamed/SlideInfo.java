/*
 * Holds per-slide state: an index that stays -1 until set, and a set of integer ids filled by
 * addLinkedId and tested by hasLinkedId, where adding an existing id changes nothing.
 */
package unnamed;

import java.util.HashSet;

public final class SlideInfo {
  int index = -1;
  
  private HashSet<Integer> linkedIds = new HashSet<>();
  
  SlideInfo() {}
  
  public final int getIndex() {
    return this.index;
  }
  
  public final void setIndex(int value) {
    this.index = value;
  }
  
  public final boolean hasLinkedId(int id) {
    return this.linkedIds.contains(Integer.valueOf(id));
  }
  
  public final void addLinkedId(int id) {
    this.linkedIds.add(Integer.valueOf(id));
  }
}
