package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The relationships of one package part, in the order they were added. */
public final class RelationshipSet implements Serializable, PartRelationships {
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

	// Editing (pptb).
	public void addRelationship(Relationship relationship) {
		add(relationship);
	}

	public void removeRelationship(String id) {
		Relationship r = getRelationship(id);
		if (r != null) items.remove(r);
	}

	/** All relationships, in the order added. */
	public Collection<Relationship> getList() {
		return getAll();
	}

	public Collection<Relationship> getAll() {
		return new ArrayList<Relationship>(items);
	}

	public Collection<Relationship> getRelationshipsOfType(ContentType type) {
		return getByType(type);
	}

	/** An id no relationship of the set has: rId and the next free number. */
	public String nextRelId() {
		int n = items.size() + 1;
		while (getRelationship("rId" + n) != null) n++;
		return "rId" + n;
	}

	public Collection<Relationship> getRelationsOfType(ContentType type) {
		return getByType(type);
	}

	public Relationship getRelationById(String id) {
		return getRelationship(id);
	}

	public String createId() {
		return nextRelId();
	}
}
