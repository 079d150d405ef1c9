package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** Parts an edit is working on, kept in memory (not swapped out to the pool) while tracked. */
public class PartTracker {
	private final Set<PartSite> tracked = new LinkedHashSet<PartSite>();

	public void track(PartSite part) {
		tracked.add(part);
	}

	public void untrack(PartSite part) {
		tracked.remove(part);
	}

	/** Keeps the part from being swapped out while an edit changes it. */
	public void lock(PartSite part) {
		track(part);
	}

	public void unlock(PartSite part) {
		untrack(part);
	}

	/** An edit of the part begins: it is kept in memory and marked changed. */
	public void beginChange(PartSite part) {
		track(part);
		part.setModified(true);
	}

	public void endChange(PartSite part) {
		untrack(part);
	}

	public void markStart(PartSite part) {
		beginChange(part);
	}

	public void markEnd(PartSite part) {
		endChange(part);
	}
}
