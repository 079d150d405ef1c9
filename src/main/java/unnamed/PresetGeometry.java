package unnamed;

/** A preset geometry (a:prstGeom): its shape name and adjust values. */
public class PresetGeometry extends Geometry {
}
