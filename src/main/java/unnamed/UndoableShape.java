/*
 * Base for gesture-editable shapes that notify listeners on change and auto-save. Each instance
 * builds an AutoSaver over itself, whose gesture listener drives moveBy, nudgeBy and refresh.
 * moveBy and nudgeBy add the delta to the current getX and getY and pass that target, with
 * getScale, to the subclass's applyMove or applyNudge. refresh, undo and redo notify every
 * listener in insertion order.
 */
package unnamed;

import java.util.ArrayList;

public abstract class UndoableShape {

    public interface ChangeListener {
        void onChanged();
    }

    protected int strokeColor;
    protected float strokeWidth;

    /**
     * Created lazily by addListener; null means no listener was ever added.
     */
    protected ArrayList<ChangeListener> listeners;
    /**
     * Built during field initialization, so AutoSaver calls canAutoSave before any subclass
     * constructor body runs; an override reading subclass fields sees their default values.
     */
    protected AutoSaver autoSaver = new AutoSaver(this);

    public abstract void applyScale(int scale);

    public boolean isLocked() {
        return false;
    }

    public boolean isEditable() {
        return false;
    }

    public final void addListener(ChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        // Duplicates by equals are dropped, so each listener is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public abstract boolean canSave();

    protected abstract void commit();

    public void notifyListeners() {
        if (listeners != null) {
            // Size is read on every pass, so a listener added during notification is also called
            // in the same round.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onChanged();
            }
        }
    }

    public boolean refresh() {
        notifyListeners();
        return true;
    }

    public final int getStrokeColor() {
        return strokeColor;
    }

    public GestureHost.GestureListener getGestureListener() {
        return autoSaver.getGestureListener();
    }

    public abstract boolean isVisible();

    public abstract boolean isSelected();

    protected abstract float getX();

    protected abstract float getY();

    public abstract int getType();

    /**
     * Returning false makes AutoSaver skip creating its handler, so gestures never schedule a
     * save.
     */
    public boolean canAutoSave() {
        return true;
    }

    public abstract float getScale();

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    protected abstract void applyMove(float x, float y, float dSize, float scale);

    public void redo() {
        notifyListeners();
    }

    protected abstract void applyNudge(float x, float y, float dSize, float scale);

    public final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public final void moveBy(float dx, float dy, float dSize) {
        // At (10, 20) with dx 3 and dy -5, applyMove receives (13, 15), an absolute target rather
        // than the delta.
        applyMove(getX() + dx, getY() + dy, dSize, getScale());
    }

    public final void nudgeBy(float dx, float dy, float dSize) {
        applyNudge(getX() + dx, getY() + dy, dSize, getScale());
    }

    public void undo() {
        notifyListeners();
    }
}
