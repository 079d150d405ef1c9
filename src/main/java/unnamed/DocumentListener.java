/*
 * Declares callbacks that bracket a batch of changes and report each section inserted, removed,
 * moved or changed; create returns a PageSwapper for the given document and holder.
 */
package unnamed;

public abstract class DocumentListener {

    public abstract void onBegin();

    public abstract void onEnd();

    public abstract void onSectionInserted(PartSite part);

    public abstract void onSectionRemoved(PartSite part);

    public abstract void onSectionMoved(PartSite part);

    public abstract void onSectionChanged(PartSite part);

    public static DocumentListener create(DocumentContext doc, PoolRepository holder) {
        return new PageSwapper(doc, holder);
    }
}
