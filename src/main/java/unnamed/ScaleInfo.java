package unnamed;

/** Horizontal and vertical scale of a format. */
public interface ScaleInfo {
    float getScaleX();

    float getScaleY();
}
