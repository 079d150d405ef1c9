package unnamed;

/** Formatter of a geometry; its element is stepped over with the shape or text it belongs to. */
public class GeometryFormatter extends BaseFormatter {
}
