package unnamed;

/** A run's East Asian layout as read from a .doc (key 71): its id; mode 1 vertical, 2 two lines in one (with its brackets). */
public final class EastAsianLayout {
    public int id;
    public int mode;
    public int bracket;
    public boolean verticalCompress;
}
