package unnamed;

/** Text fitted into a width (w:fitText): the width in points and the id that groups the runs. */
public final class FitTextInfo {
    public float width;
    public int id;
}
