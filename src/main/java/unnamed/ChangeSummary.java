/*
 * Plain holder that pairs an insert change set and a delete change set with a scale factor.
 */
package unnamed;

public final class ChangeSummary {

public ChangeSet inserts;
public ChangeSet deletes;
public float scale;

}
