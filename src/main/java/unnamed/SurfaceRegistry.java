/*
 * Keeps the surfaces in insertion order and finds one by id with a linear scan.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The surfaces a layer host's controller holds, by id. */
public final class SurfaceRegistry {
    private final List<PlaceableSurface> surfaces = new ArrayList<PlaceableSurface>();

    public LayerSurface findSurface(int id) {
        for (PlaceableSurface s : surfaces) {
            // The first match wins; addSurface allows duplicate ids, and an absent id gives null.
            if (s.getSurfaceId() == id) {
                return s;
            }
        }
        return null;
    }

    public void clearSurfaces() {
        surfaces.clear();
    }

    public void addSurface(PlaceableSurface surface) {
        surfaces.add(surface);
    }
}
