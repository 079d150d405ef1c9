package unnamed;

import java.util.Properties;

/** A Config that also hands out its raw properties; Factory makes a fresh one. */
public class ConfigManager extends Config {
  public Properties getProperties() { return properties; }

  public static final class Factory {
    private Factory() { }

    public static ConfigManager getConfig() { return new ConfigManager(); }
  }
}
