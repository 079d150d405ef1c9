package unnamed;

/** Where built property sets may be shared (PropertySet.sStore); none is set in this build. */
public interface PropertySetStore {
}
