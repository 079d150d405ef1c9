package unnamed;

/** The buttons of the slide show's play bar a share-play player binds. */
public final class PlayButtons {
    public static final int EXIT = 0;

    private PlayButtons() {
    }
}
