package unnamed;

import org.apache.poi.hslf.record.ColorSchemeAtom;
import org.apache.poi.hslf.usermodel.HSLFSlideMaster;

/** The theme of a .ppt master: its colour scheme. */
public final class ThemeData {
    private final HSLFSlideMaster master;

    ThemeData(HSLFSlideMaster master) {
        this.master = master;
    }

    public ColorSchemeAtom getColorScheme() {
        return master.getColorScheme();
    }
}
