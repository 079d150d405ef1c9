// Stand-in for the Xiaomi account OAuth SDK (com.xiaomi.account.openauth), which no registry serves. Plain: no Xiaomi account is on this device, so a request ends cancelled.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    public String getAccessToken() { return null; }
    public String getMacKey() { return null; }
}
