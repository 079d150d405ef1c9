package unnamed;

/** The caret of the older editor view. */
public class CaretController {
    private DocPosition position;

    public DocPosition getPosition() {
        return position;
    }

    public void setPosition(DocPosition position) {
        this.position = position;
    }
}
