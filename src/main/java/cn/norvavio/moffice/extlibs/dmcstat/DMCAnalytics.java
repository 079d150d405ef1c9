/*
 * Sets up an analytics and remote-configuration stack from the context, channel and version code
 * given at construction. initDmc first configures DmcUtils and DmcSdk with a DmcConfig built from
 * those values, refreshes the config and starts DmcTracker. It then registers a CloudConfigManager
 * callback that forwards every lookup to CloudConfigProxy. updateConfig only asks DmcSdk to
 * refresh again, so it relies on initDmc having run first.
 */
package cn.norvavio.moffice.extlibs.dmcstat;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import unnamed.AppConfig;
import unnamed.CloudConfigCallback;
import unnamed.CloudConfigManager;
import unnamed.CloudConfigProxy;
import unnamed.DmcConfig;
import unnamed.DmcConfigManager;
import unnamed.DmcSdk;
import unnamed.DmcTracker;
import unnamed.DmcUtils;

public class DMCAnalytics implements IDmcAnalytics{
    Context mContext;
    String mChannel;
    String mVersionCode;

    public DMCAnalytics(Context context, String channel, String versionCode) {
        mContext = context;
        mChannel = channel;
        mVersionCode = versionCode;
    }

    @Override
    public void initDmc() {

        // Any exception ends setup silently; one thrown by the first step means the
        // CloudConfigManager step is never reached.
        try {
            initCloudConfigSdk();
            initDMCSdk(mContext);

        } catch (Exception ex) {
            //不处理
        }
    }


    private void initCloudConfigSdk() {
        // The values are copied into final locals that the anonymous DmcConfig captures, so it
        // keeps answering with what the fields held at this call.
        final String packageName = mContext.getPackageName();
        final String channel = mChannel;
        final String versionCode = mVersionCode;

        DmcUtils.init(mContext.getApplicationContext());
        DmcUtils.setChannel(channel, "wps");
        DmcConfigManager.setConfig(new DmcConfig() {

            @Override
            public String getPackageName() {
                return packageName;
            }

            @Override
            public String getIconRes() {
                return AppConfig.languageIcon;
            }

            @Override
            public String getChannel() {
                return channel;
            }

            @Override
            public String getVersionCode() {
                return versionCode;
            }
        });

        DmcSdk.getInstance().init();

        DmcUtils.flush();
        //Step 1 : 刷新配置
        //刷新云配置
        DmcSdk.getInstance().refreshConfig();

        DmcTracker.getInstance().start();

    }

    private static void initDMCSdk(Context appContext) {
        // Each typed getter hands its id, group, key and default straight to CloudConfigProxy, so
        // what a missing key yields is decided there.
        CloudConfigManager.getInstance().init(appContext, 0, new CloudConfigCallback(){

            @Override
            public int getInt(Integer id, String group, String key, int def) {
                return CloudConfigProxy.getInt(id, group, key, def);
            }

            @Override
            public String getString(Integer id, String group, String key, String def) {
                return CloudConfigProxy.getString(id, group, key, def);
            }

            @Override
            public boolean getBoolean(Integer id, String group, String key, boolean def) {
                return CloudConfigProxy.getBoolean(id, group, key, def);
            }
        });

        CloudConfigManager.getInstance();
        // The flags bitmask is ANDed with FLAG_DEBUGGABLE, so a debuggable build gives a non-zero
        // result and turns debug mode on.
        CloudConfigManager.setDebugMode(
                (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

    }


    @Override
    public void updateConfig() {
        //Step 2 : 刷新配置
        DmcSdk.getInstance().refreshConfig();
    }
}
