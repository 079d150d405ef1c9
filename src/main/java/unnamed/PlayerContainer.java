package unnamed;

/** The slide show a share-play player drives: the slide shown and the move to another. */
public interface PlayerContainer {
    void gotoSlide(int index);

    int getCurrentSlide();
}
