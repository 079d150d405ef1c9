package unnamed;

/** The build list of a slide's timing (p:bldLst). */
public class BuildList {
}
