package unnamed;

import org.apache.poi.hslf.usermodel.HSLFSlideMaster;

/** A master of a binary .ppt (POI's MainMaster and its sheet), as SlideMasterWriter reads it. */
public final class PptSlideMaster extends TimingNode {
    final HSLFSlideMaster master;

    public PptSlideMaster(HSLFSlideMaster master) {
        super(bytesOf(master.getSheetContainer()), 0);
        this.master = master;
    }

    public ShapeTree getShapeTree() {
        return new ShapeTree(master);
    }

    public ThemeData getThemeData() {
        return new ThemeData(master);
    }
}
