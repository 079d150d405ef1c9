/*
 * Keeps an observer list that never holds the same observer twice, and calls update on each
 * observer after a change.
 */
package cn.norvavio.moffice.writer.view.beans;

import java.util.ArrayList;
import java.util.List;

/** Something whose progress views observe: each change is told to every observer. */
public class ProgressSource {
    public interface ProgressObserver {
        void update(ProgressSource source);
    }

    private final List<ProgressObserver> observers = new ArrayList<>();

    public void addObserver(ProgressObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    protected void notifyObservers() {
        // Loops over a copy, so an observer that adds observers during update cannot break the
        // iteration.
        for (ProgressObserver o : new ArrayList<>(observers)) {
            o.update(this);
        }
    }
}
