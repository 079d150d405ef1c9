package unnamed;

/** A part of a drawing (a shape handle, a shape's behaviour data) that belongs to a Group. */
public abstract class Component {
	public abstract Group getOwner();

	public abstract void setOwner(Group owner);
}
