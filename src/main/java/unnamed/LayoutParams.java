package unnamed;

/** What a line is laid out for: the story, the character and the direction. */
public final class LayoutParams {
    public DocRange source;
    public int startCp;
    public boolean rtl;
}
