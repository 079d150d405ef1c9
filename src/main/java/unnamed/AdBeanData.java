/*
 * Marker subtype of AdData that adds no methods of its own.
 */
package unnamed;

public interface AdBeanData extends AdData {
}
