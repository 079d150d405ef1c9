package unnamed;

import org.apache.poi.hslf.record.SlideAtom;

/** A slide's reference to its master (POI's SlideAtom): the master id and what it follows from it. */
public final class LayoutRef {
    private final SlideAtom atom;

    LayoutRef(SlideAtom atom) {
        this.atom = atom;
    }

    public int getLayoutId() {
        return atom.getMasterID();
    }

    /** Whether the slide follows the master's colour scheme. */
    public boolean getFlagA() {
        return atom.getFollowMasterScheme();
    }

    public boolean getShowMasterShapes() {
        return atom.getFollowMasterObjects();
    }

    /** Whether the slide follows the master's background. */
    public boolean getFlagB() {
        return atom.getFollowMasterBackground();
    }
}
