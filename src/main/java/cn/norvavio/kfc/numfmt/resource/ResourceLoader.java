/*
 * Loads XML resources into Config or Properties objects obtained from the ConfigManager factory.
 * Each resource name gets ".xml" appended. It is opened through an installed InputOpener or, when
 * none is set, as a class-path resource relative to this class. Any stream opened is closed before
 * returning. A missing factory or a failed load gives null rather than an exception.
 */
package cn.norvavio.kfc.numfmt.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import unnamed.Config;
import unnamed.ConfigManager;

public final class ResourceLoader {
	private static ResourceLoader instance = new ResourceLoader();
	private static InputOpener streamOpener;

	private ResourceLoader() {
	}

	public static List<String> getStringList(Properties prop, String key) {
		assert (prop != null);
		return ((List) prop.get(key));
	}

	/**
	 * Affects every later open, so it must be installed before loading when resources come from
	 * somewhere other than the class path.
	 */
	public static void setStreamOpener(InputOpener opener) {
		streamOpener = opener;
	}

	/**
	 * Copies the config's list into a new array of the same size, or returns null when the key has
	 * no list.
	 */
	public static String[] getStringArray(Config config, String key) {
		assert (config != null);
		String[] ret = null;
		List<String> tmp = config.getStringList(key);
		if (tmp != null) {
			ret = new String[tmp.size()];

			tmp.toArray(ret);
		}
		return ret;
	}

	public static String getString(Config config, String key) {
		assert (config != null);
		return config.getString(key);
	}

	public static Config openConfig(String resource) {
		Config config = ConfigManager.Factory.getConfig();
		if (config != null) {
			InputStream input = openStream(resource);
			try {
				// A failed load discards the config so the caller sees null.
				if (!config.load(input)) {
					config = null;
				}
			} finally {
				closeQuietly(input);
			}
		}
		return config;
	}

	public static Properties loadProperties(String resource) {
		Properties rp = null;
		ConfigManager configMgr = ConfigManager.Factory.getConfig();
		if (configMgr == null) {
			return rp;
		}
		InputStream input = openStream(resource);
		try {
			if (!configMgr.load(input)) {
				return rp;
			}
		} finally {
			closeQuietly(input);
		}

		// Properties are read only after a successful load and after the stream is closed.
		rp = configMgr.getProperties();
		return rp;
	}

	private static InputStream openStream(String resource) {
		InputStream input = null;
		if (streamOpener != null) {
			try {
				input = streamOpener.open(resource + ".xml");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// getResource returns null for a missing resource; the NullPointerException from
			// openStream is then caught and input stays null.
			URL url = instance.getClass().getResource(resource + ".xml");
			try {
				input = url.openStream();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return input;
	}

	/**
	 * Accepts null, since openStream returns null when opening fails.
	 */
	private static void closeQuietly(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static abstract interface InputOpener {
		public abstract InputStream open(String path);
	}
}
