// Stand-in for the Sina Weibo SDK (old API), which no registry serves. Plain: it signs in no one.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) { super(message); }
}
