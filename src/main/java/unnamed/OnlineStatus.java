/*
 * Login states, carrying the numeric codes 1 and 2 that the service reports.
 */
package unnamed;

public enum OnlineStatus {
	ONLINE(1), OFFLINE(2);
	private int value;
	private OnlineStatus(int value) {
		this.value=value;
	}
}
