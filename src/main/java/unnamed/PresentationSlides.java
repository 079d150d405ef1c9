/*
 * Tracks a presentation's slides and masters. Slide order, the hidden flag and id bookkeeping are
 * delegated to a SlideIdList; this class adds a map of per-slide SlideInfo and an array of
 * SlideMaster objects. load must run first: it fills the id list from the document, sizes the
 * master array to the master count found there, and creates one SlideInfo per slide target. Slide
 * indexes here are positions in the id list's target list, and the state map uses those same
 * targets as keys, so getSlideId links an index to getSlideState.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PresentationSlides {
  /**
   * Null until load; findLayout and getMasterByRel depend on it being filled.
   */
  private SlideMaster[] slideMasters;
  
  private SlideIdList slideIds = new SlideIdList();
  
  /**
   * Keyed by slide relationship target; removeSlide and moveSlide leave this map untouched.
   */
  private Map<String, SlideInfo> slideStates = new HashMap<>();
  
  private PasteHelper options = PasteHelper.getInstance();
  
  public final List<String> getRemovedSlides() {
    return this.slideIds.getRemovedSlides();
  }
  
  public final int getSlideCount() {
    return this.slideIds.relIds.size();
  }
  
  public final boolean isHidden() {
    return this.slideIds.isHidden();
  }
  
  public final SlideMaster[] getSlideMasters() {
    return this.slideMasters;
  }
  
  public final int getMasterIndex() {
    return this.slideIds.getMasterIndex();
  }
  
  public final int getMaxMasterId() {
    return this.slideIds.getMaxMasterId();
  }
  
  public final PasteHelper getOptions() {
    return this.options;
  }
  
  public final void load(PresentationDocument document) {
    this.slideIds.load(document);
    // The master count is only known after the id list has loaded, so this order is required.
    this.slideMasters = new SlideMaster[this.slideIds.getMasterIndex()];
    int s, st;
    for (s = 0, st = this.slideIds.getMasterIndex(); s < st; s++)
      this.slideMasters[s] = new SlideMaster(); 
    // one state entry per slide, keyed by its relationship target
    for (s = 0, st = getSlideCount(); s < st; s++) {
      String slideId = getSlideId(s);
      SlideInfo ss = new SlideInfo();
      this.slideStates.put(slideId, ss);
    } 
  }
  
  public final void setContext(PartContext context) {
    this.slideIds.setContext(context);
  }
  
  public final PartContext getContext() {
    return this.slideIds.getContext();
  }
  
  public final void moveSlide(int fromIndex, int toByNodeIndex) {
    this.slideIds.moveSlide(fromIndex, toByNodeIndex);
  }
  
  /**
   * Delegates exactly as insertSlide does; neither creates a SlideInfo, so addSlideState must be
   * called for the new target.
   */
  public final void addSlideAt(int pageIndex, String targetUri) {
    this.slideIds.insertSlide(pageIndex, targetUri);
  }
  
  public final void setHidden(boolean hidden) {
    this.slideIds.setHidden(hidden);
  }
  
  public final void insertSlide(int index, String target) {
    this.slideIds.insertSlide(index, target);
  }
  
  public final String getSlideId(int index) {
    return this.slideIds.relIds.get(index);
  }
  
  public final void noteSlideId(int id) {
    this.slideIds.noteSlideId(id);
  }
  
  public final String getMasterTarget(int index) {
    return this.slideIds.getMasterTarget(index);
  }
  
  public final void noteMasterId(int id) {
    this.slideIds.noteMasterId(id);
  }
  
  public final void removeSlide(int index) {
    this.slideIds.removeSlide(index);
  }
  
  public final SlideInfo getSlideState(String relId) {
    return this.slideStates.get(relId);
  }
  
  public final void addSlideState(String relId) {
    SlideInfo ss = new SlideInfo();
    this.slideStates.put(relId, ss);
  }
  
  /**
   * Returns the first layout registered under target, searching masters in array order; masters
   * with no loaded layouts never match, and null means none did.
   */
  public final PlaceholderList findLayout(String target) {
    for (int i = 0; i < this.slideMasters.length; i++) {
      PlaceholderList ph = this.slideMasters[i].getLayout(target);
      if (ph != null)
        return ph; 
    } 
    return null;
  }
  
  public final SlideMaster getMasterByRel(String rel) {
    // The cache maps the master's relationship target to its position, which is also its slot in
    // the array built by load.
    int masterIndex = this.slideIds.getMasterIndexByRel(rel);
    return this.slideMasters[masterIndex];
  }
  
  public final int indexOfSlide(String relId) {
    return this.slideIds.relIds.indexOf(relId);
  }
}
