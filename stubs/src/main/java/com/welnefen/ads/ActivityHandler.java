// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: lifecycle calls of an SDK page.
package com.welnefen.ads;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

interface ActivityHandler {
    void destroy();
    void activityResult(int requestCode, int resultCode, Intent data);
    void create(Bundle savedInstanceState, ActivityHandler superHandler);
    boolean keyDown(int keyCode, KeyEvent event);
    void start();
    void stop();
    void pause();
    void resume();
    void backPressed();
}
