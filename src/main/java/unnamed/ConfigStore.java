package unnamed;

import cn.norvavio.moffice.OfficeApp;

/**
 * Configuration values by key, kept in the app settings ("config_KEY"). Server addresses default
 * to the app's server settings (this machine): the update check URLs to the update server.
 */
public class ConfigStore {
    private final OfficeApp app;

    public ConfigStore(OfficeApp app) {
        this.app = app;
    }

    public String getString(String key) {
        String def = key.startsWith("checkupdate_server_url") ? app.getServerUrl("update") + "check" : "";
        return app.getPrefs().getString("config_" + key, def);
    }
}
