package unnamed;

/** The open presentation as its tree nodes reach it. */
public class DocumentContext {
	public static final boolean debug = Constants.debug;
	public static final boolean debugFlag = Constants.debug;
}
