package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The parts written by the last MHT parse (their files are the HTML's pictures and styles). */
public final class MhtCache {
    private static final MhtCache INSTANCE = new MhtCache();
    private final List<MhtPart> parts = new ArrayList<>();

    public static MhtCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addPart(MhtPart part) {
        parts.add(part);
    }

    public synchronized List<MhtPart> getParts() {
        return new ArrayList<>(parts);
    }

    public synchronized void clear() {
        parts.clear();
    }
}
