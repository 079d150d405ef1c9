package unnamed;

/** A group of drawing components (ShapeHandle, ShapeData); a group can itself sit in another group. */
public class Group extends Component {
	private Group owner;

	@Override
	public Group getOwner() {
		return owner;
	}

	@Override
	public void setOwner(Group owner) {
		this.owner = owner;
	}
}
