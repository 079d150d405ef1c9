package unnamed;

import unnamed.writer.RenderOptions;

/** A diagram (SmartArt) a shape shows, drawn in the size and format asked for. */
public interface Diagram {
    void setOptions(RenderOptions options);

    /** Draws the diagram width by height; returns what was written (the format's part), or null. */
    String render(Object target, int width, int height, Object listener);
}
