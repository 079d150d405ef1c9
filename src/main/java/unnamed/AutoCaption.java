package unnamed;

/** A w:autoCaption: the object kind captioned automatically and its caption's name. */
public final class AutoCaption {
    public String mName;
    public String caption;
}
