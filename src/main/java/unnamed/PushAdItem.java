/*
 * Read-only view of a push ad item, exposed as title, description, icon URL and type strings.
 */
package unnamed;

public interface PushAdItem {
	public String getTitle();
	public String getDesc();
	public String getIconUrl();
	public String getType();
}
