package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The balloon pages of the laid-out document, one per page. */
public final class BalloonLayoutModel {
    final List<BalloonPage> pages = new ArrayList<>();

    public BalloonPage getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public int getPageCount() {
        return pages.size();
    }
}
