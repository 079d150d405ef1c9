// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: an ActivityHandler (the page's super calls) seen by the SDK as a Map channel, with ActivityBridge's numbers.
package com.welnefen.ads;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

class LifecycleCallback extends DispatchMap {
    private final ActivityHandler handler;

    LifecycleCallback(ActivityHandler handler) { this.handler = handler; }

    @Override
    public Object invoke(int key, DispatchArgs a) {
        switch (key) {
            case 1: handler.create(a.<Bundle>getArg(0), null); return null;
            case 2: handler.destroy(); return null;
            case 3: handler.start(); return null;
            case 4: handler.stop(); return null;
            case 5: handler.pause(); return null;
            case 6: handler.resume(); return null;
            case 7: handler.activityResult(a.<Integer>getArg(0), a.<Integer>getArg(1), a.<Intent>getArg(2)); return null;
            case 8: return handler.keyDown(a.<Integer>getArg(0), a.<KeyEvent>getArg(1));
            case 9: handler.backPressed(); return null;
            default: return null;
        }
    }
}
