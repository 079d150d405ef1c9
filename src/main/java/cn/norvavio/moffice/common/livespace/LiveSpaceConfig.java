/*
 * Plain holder of LiveSpace settings, filled by LiveSpaceFiles.initialize mostly from string
 * resources, whose fields then feed the Session and ServerApi constructors; it has no behaviour of
 * its own.
 */
package cn.norvavio.moffice.common.livespace;

/** The LiveSpace settings LiveSpaceFiles reads from the resources. */
public class LiveSpaceConfig {
    public String serverAddress;
    public String appVersion;
    public String userAgent;
    public String productId;
    public String htmlPackageAgent;
    public String deviceIdPrefix;
    public String clientName;
    public String liveSpaceRootName;
    public String myDocumentsRootName;
    public String shareInName;
    public String shareOutName;
    public String homeUploadsName;
    public int defaultServiceVersion;
    public boolean syncEnabled;
}
