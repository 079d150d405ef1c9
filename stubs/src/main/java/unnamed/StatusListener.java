// Stand-in for the Lenovo ID SDK (its AIDL service interface and helpers), which no registry serves.
package unnamed;

public interface StatusListener {
    void onStatusChanged(int status);
}
