/*
 * Called by ProtectionController.startProtection once per registration, with the controller itself
 * as argument.
 */
package unnamed;

public interface ProtectionListener {
	void onProtect(ProtectionController protectionController);
}
