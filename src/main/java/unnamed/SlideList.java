package unnamed;

/** The slide list of a presentation as the slide and shape actions change it. */
public class SlideList {
	private final PresentationDocument document;

	public SlideList(PresentationDocument document) {
		this.document = document;
	}

	/** The target of the layout the slide part uses, or null. */
	public String findLayoutRef(String partId) {
		PartSite part = document.getPart(partId);
		if (part == null) return null;
		for (Relationship r : part.getRelationships().getByType(ContentType.RELATIONSHIPS_SLIDELAYOUT)) {
			return r.getTarget();
		}
		return null;
	}

	/** Puts a slide part back into the list at the index (undo of a delete, redo of an insert). */
	public void restoreSlide(int index, String target) {
		document.getSlides().insertSlide(index, target);
		document.getSlides().addSlideState(target);
		document.commitChanges();
	}

	public void removeSlide(int index) {
		document.getSlides().removeSlide(index);
		document.commitChanges();
	}

	/** The master a slide master target names. */
	public SlideMaster findMaster(String target) {
		return document.getSlides().getMasterByRel(target);
	}

	public PasteHelper getPasteHelper() {
		return document.getSlides().getOptions();
	}
}
