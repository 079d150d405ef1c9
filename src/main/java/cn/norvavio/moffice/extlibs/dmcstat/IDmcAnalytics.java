package cn.norvavio.moffice.extlibs.dmcstat;

/** Plug-in: the DMC analytics and cloud-config SDKs. */
public interface IDmcAnalytics {
    void initDmc();

    void updateConfig();
}
