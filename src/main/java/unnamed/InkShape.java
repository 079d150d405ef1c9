package unnamed;

import android.graphics.RectF;

/**
 * The base of ink layers (StrokeLayer): an UndoableShape whose gestures are pen strokes. The touch
 * listener is the AutoSaver's: a down (0) starts a stroke point by moveBy, a move (2) adds points
 * by nudgeBy, an up (1) refreshes and commits the strokes 250 ms later. Strokes keep their own
 * points, so the layer has no position of its own.
 */
public abstract class InkShape extends UndoableShape {
    /** Ink shapes are type 8 (Word's ink annotation). */
    public static final int TYPE_INK = 8;

    /** The note editor the layer draws over. */
    public interface Host {
        float getScale();

        float getScrollX();

        float getScrollY();

        NoteApp getApp();

        NoteManager getNoteManager();

        String getUserName();

        Paragraphs getParagraphs();

        /** Removes the ink the eraser's path (content coordinates) crosses. */
        void erase(RectF area);

        /**
         * Puts a stroke into a paragraph as ink labelled text (box relative to the paragraph's
         * column); returns the document version holding it.
         */
        int insertInk(Page2 paragraph, Brush brush, float x, float y, float width, float height, String label,
                PaintBuffer paint);
    }

    public interface NoteApp {
        NoteDocument getDocument();
    }

    public interface NoteDocument {
        /** The document's lock, taken. */
        Lock getLock();
    }

    public interface NoteManager {
        NoteRenderers getNoteRenderers();
    }

    public GestureHost.GestureListener getTouchListener() {
        return getGestureListener();
    }

    /** Drops what was rendered from version on. */
    public abstract void discardFrom(int version);

    public abstract boolean hasPendingStrokes();

    /** Ends the stroke being drawn; true when it was kept. */
    public abstract boolean endStroke();

    public abstract boolean shouldKeepStroke();

    public abstract boolean hasActiveStroke();

    /** The document version holding the last strokes committed, -1 for none. */
    public abstract int getVersion();

    /** Hands the kept strokes to the document. */
    public abstract void commitStrokes();

    /** The host's scroll, added to eraser points. */
    protected abstract float getOffsetX();

    protected abstract float getOffsetY();

    @Override
    public void applyScale(int scale) {
        notifyListeners();
    }

    /** Something to hand to the document: a stroke drawn or kept. */
    @Override
    public boolean canSave() {
        return hasActiveStroke() || hasPendingStrokes();
    }

    @Override
    protected void commit() {
        commitStrokes();
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    protected float getX() {
        return 0;
    }

    @Override
    protected float getY() {
        return 0;
    }

    @Override
    public int getType() {
        return TYPE_INK;
    }
}
