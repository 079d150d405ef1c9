// Stand-in for the Xiaomi account OAuth SDK (com.xiaomi.account.openauth), which no registry serves. Plain: no Xiaomi account is on this device, so a request ends cancelled.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

public class XiaomiOAuthFuture<V> {
    public V getResult() throws OperationCanceledException {
        throw new OperationCanceledException("no Xiaomi account");
    }
}
