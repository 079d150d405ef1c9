package cn.norvavio.moffice.main.cloud.storage.model;

/** Which cloud storage a CSer shows: its key (also the server setting name) and its title. */
public class CSConfig {
    public final String key;
    public final int titleResId;

    public CSConfig(String key, int titleResId) {
        this.key = key;
        this.titleResId = titleResId;
    }
}
