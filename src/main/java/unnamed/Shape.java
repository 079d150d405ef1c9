package unnamed;

/** A shape or picture anchored at a character of the text. */
public final class Shape {
    private final CharElement anchor;
    private String picturePath;

    public Shape(CharElement anchor) {
        this.anchor = anchor;
    }

    public Shape(CharElement anchor, String picturePath) {
        this.anchor = anchor;
        this.picturePath = picturePath;
    }

    public CharElement getAnchor() {
        return anchor;
    }

    public boolean isPicture() {
        return picturePath != null;
    }

    public String getPicturePath() {
        return picturePath;
    }
}
