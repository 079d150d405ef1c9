/*
 * Fixes WriteArgs to carry PropertySet items and adds no members.
 */
package unnamed;

public interface PropertyListSink
extends WriteArgs<PropertySet>{}
