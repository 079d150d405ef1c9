package unnamed;

/** A chart formatter that reads parts of several chart kinds and is told which one it is in. */
public interface ChartFormatter {
	void setRootType(ElementType rootType);
}
