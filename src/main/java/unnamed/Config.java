package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A configuration read from a Java properties XML document; a list value is one entry whose
 * items are separated by commas.
 */
public class Config {
  protected final Properties properties = new Properties();

  /** Reads the document; false when there is none or it is not a properties document. */
  public boolean load(InputStream in) {
    if (in == null) return false;
    try {
      properties.loadFromXML(in);
      return true;
    } catch (java.io.IOException | IllegalArgumentException e) {
      return false;
    }
  }

  public String getString(String key) { return properties.getProperty(key); }

  public List<String> getStringList(String key) {
    String v = properties.getProperty(key);
    if (v == null) return null;
    List<String> out = new ArrayList<String>();
    for (String s : Arrays.asList(v.split(","))) out.add(s.trim());
    return out;
  }
}
