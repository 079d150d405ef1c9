/*
 * Read-only access to an ad's texts and image URLs, implemented over different ad sources.
 */
package unnamed;

public interface AdData {
  String getTitle();

  String getDesc();

  String getIconUrl();

  String getBackgroundUrl();

  String getButtonText();
}
