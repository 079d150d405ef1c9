package unnamed;

/** What an animation sets on a drawn quad: mirroring, colour effect, texture coordinates, tint, alpha, vertices. */
public interface QuadAttributes {
    void applyMirrorX(boolean mirrorX);

    void applyMirrorY(boolean mirrorY);

    void applyEffect(QuadEffect colorFilter);

    void applyTexCoords(float[] array, int valuesPerVertex);

    void applyColor(int c1, int c2, int c3);

    boolean applyAlpha(float alpha);

    void applyVertices(float[] data);
}
