package unnamed;

/** A copy of a border line whose width, style and colour are changed. */
public class MutableBorderSpec extends BorderSpec {
    public MutableBorderSpec(BorderSpec other) {
        super(other.getWidth(), other.getStyle(), other.getColor());
        spacing = other.getSpacing();
        shadow = other.isShadow();
        frame = other.isFrame();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
