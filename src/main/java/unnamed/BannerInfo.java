package unnamed;

/** What a banner ad shows: its picture and its button's text. */
public interface BannerInfo {
    String getBackground();

    String getButtonText();
}
