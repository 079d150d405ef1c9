package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The relationships of one package part, in the order they were added. */
public final class RelationshipSet implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<Relationship> items = new ArrayList<Relationship>();

	public void add(Relationship relationship) {
		items.add(relationship);
	}

	public int size() {
		return items.size();
	}

	public Collection<Relationship> getByType(ContentType type) {
		List<Relationship> found = new ArrayList<Relationship>();
		for (Relationship r : items) {
			if (r.getType() == type) found.add(r);
		}
		return found;
	}

	/** The relationship with the given id, or null. */
	public Relationship getRelationship(String id) {
		for (Relationship r : items) {
			if (r.getId().equals(id)) return r;
		}
		return null;
	}

	public Relationship getById(String id) {
		return getRelationship(id);
	}

	/** The relationships of the package part itself: this set. */
	public RelationshipSet getPackagePart() {
		return this;
	}

	public RelationshipSet getRelationships() {
		return this;
	}
}
