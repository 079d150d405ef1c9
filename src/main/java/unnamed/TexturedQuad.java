package unnamed;

import android.graphics.RectF;

/** One textured slide quad of a transition: place, size, mirroring, opacity, tint and the GL arrays it is drawn from. */
public class TexturedQuad {
    public int x;
    public int y;
    public float width;
    public float height;
    public boolean flipX;
    public boolean flipY;
    public float opacity = 1f;
    public RenderMatrix matrix;
    public QuadEffect effect;
    public float[] texCoords;
    public int valuesPerVertex;
    public float[] vertices;
    public int red;
    public int green;
    public int blue;

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public void setMatrix(RenderMatrix matrix) {
        this.matrix = matrix;
    }

    public void setEffect(QuadEffect effect) {
        this.effect = effect;
    }

    public void setTexCoords(float[] texCoords, int valuesPerVertex) {
        this.texCoords = texCoords;
        this.valuesPerVertex = valuesPerVertex;
    }

    public void setRgb(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    /** The screen area the quad covers now. */
    public RectF getClipRect() {
        return new RectF(x, y, x + width, y + height);
    }
}
