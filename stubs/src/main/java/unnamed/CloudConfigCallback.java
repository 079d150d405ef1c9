// Stand-in for the DMC analytics and cloud-config SDK, which no registry serves. Plain: it keeps its settings in memory and sends nothing.
package unnamed;

public interface CloudConfigCallback {
    int getInt(Integer id, String group, String key, int def);
    String getString(Integer id, String group, String key, String def);
    boolean getBoolean(Integer id, String group, String key, boolean def);
}
