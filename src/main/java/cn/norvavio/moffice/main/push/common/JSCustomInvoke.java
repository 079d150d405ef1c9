package cn.norvavio.moffice.main.push.common;

import unnamed.JsCallbackImpl;

/** The object a pushed page's script is given (as "splash"); it acts through its callback. */
public class JSCustomInvoke {
    private JsCallbackImpl jsCallback;

    public void setJsCallback(JsCallbackImpl callback) {
        jsCallback = callback;
    }
}
