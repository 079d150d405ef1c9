package unnamed;

/** Whether a relationship points into the package or outside it. */
public enum TargetMode {
	INTERNAL,
	EXTERNAL;
}
