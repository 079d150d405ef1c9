/*
 * Turns the ActivityHandler calls into numbered requests on a CallDispatcher built around the
 * supplied map: create is 1, destroy 2, start 3, stop 4, pause 5, resume 6, activityResult 7,
 * keyDown 8 and backPressed 9, each followed by its arguments.
 */
package com.welnefen.ads;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Map;

class ActivityBridge implements ActivityHandler {
    private final CallDispatcher bridge;

    public ActivityBridge(Map realActivity) {
        bridge = new CallDispatcher(realActivity);
    }

    public void destroy() {
        bridge.dispatch(2);
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        bridge.dispatch(7, requestCode, resultCode, data);
    }

    public void create(Bundle savedInstanceState, ActivityHandler hiddenOnCreate) {
        // STActivity passes its SuperCallDelegate here, and it is forwarded wrapped in a
        // LifecycleCallback.
        bridge.dispatch(1, savedInstanceState, new LifecycleCallback(hiddenOnCreate));
    }

    public boolean keyDown(int keyCode, KeyEvent event) {
        // A null or non-Boolean result throws here, and STActivity.onKeyDown then falls back to
        // super.
        return ((Boolean)bridge.dispatch(8, keyCode, event));
    }

    public void start() {
        bridge.dispatch(3);
    }

    public void stop() {
        bridge.dispatch(4);
    }

    public void pause() {
        bridge.dispatch(5);
    }

    public void resume() {
        bridge.dispatch(6);
    }

    public void backPressed() {
        bridge.dispatch(9);
    }

}
