package unnamed;

/** A slide's animation timing (p:timing) as the layout model keeps it. */
public class TimingTree {
	private BuildList buildList;

	public final BuildList getBuildList() {
		return buildList;
	}

	public final void setBuildList(BuildList v) {
		buildList = v;
	}
}
