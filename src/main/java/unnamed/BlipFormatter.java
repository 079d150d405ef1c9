package unnamed;

/** Formatter of a blip; its element is stepped over with the shape or text it belongs to. */
public class BlipFormatter extends BaseFormatter {
}
