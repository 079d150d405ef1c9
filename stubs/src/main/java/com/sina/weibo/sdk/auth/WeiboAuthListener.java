// Stand-in for the Sina Weibo SDK (old API), which no registry serves. Plain: it signs in no one.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);
    void onWeiboException(WeiboException e);
    void onCancel();
}
