package unnamed;

/** Draws a layout's pages. */
public class Renderer {
}
