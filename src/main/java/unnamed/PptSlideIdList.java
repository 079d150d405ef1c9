package unnamed;

import org.apache.poi.hslf.record.SlideListWithText;
import org.apache.poi.hslf.record.SlidePersistAtom;

/** The slide list of a binary .ppt (POI's SlideListWithText of the slides), as SlideIdListWriter reads it. */
public final class PptSlideIdList extends TimingNode {
    private final SlideListWithText list;

    public PptSlideIdList(SlideListWithText list) {
        super(bytesOf(list), 0);
        this.list = list;
    }

    /** One slide of the list: its persist atom. */
    public static final class Entry {
        private final SlidePersistAtom atom;

        Entry(SlidePersistAtom atom) {
            this.atom = atom;
        }

        public Entry getId() {
            return this;
        }

        /** The slide's identifier (256 and up), which names its sldId. */
        public int getRefId() {
            return atom.getSlideIdentifier();
        }
    }

    public Entry[] getEntries() {
        SlideListWithText.SlideAtomsSet[] sets = list.getSlideAtomsSets();
        Entry[] entries = new Entry[sets.length];
        for (int i = 0; i < sets.length; i++) {
            entries[i] = new Entry(sets[i].getSlidePersistAtom());
        }
        return entries;
    }
}
