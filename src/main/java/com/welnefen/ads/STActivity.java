/*
 * Activity shell whose lifecycle callbacks are handled by an ActivityHandler obtained from STAd's
 * SDK in onCreate. The handler is given a SuperCallDelegate, so it decides when the framework
 * super methods run. Each override returns right after a successful delegate call without calling
 * super itself. If the delegate is absent or throws, the error is logged and the override falls
 * back to the matching super method.
 */
package com.welnefen.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * 代理实现的activity包装类
 */
public class STActivity extends FragmentActivity {

    /**
     * 内部代理实现
     * <br>在{@link #onCreate(android.os.Bundle)}方法调用时创建传递
     */
    private ActivityHandler delegate;

    /**
     * These private bridges to the superclass implementations are reached only through
     * SuperCallDelegate below.
     */
    private void callSuperOnDestroy() {
        super.onDestroy();
    }

    private void callSuperOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean callSuperOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void callSuperOnStart() {
        super.onStart();
    }

    private void callSuperOnStop() {
        super.onStop();
    }

    private void callSuperOnPause() {
        super.onPause();
    }

    private void callSuperOnResume() {
        super.onResume();
    }

    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            try {
                delegate.activityResult(requestCode, resultCode, data);
                return;
            } catch (Throwable e) {
                Logger.error("STActivity onActivityResult error.", e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (delegate != null) {
            try {
                delegate.backPressed();
                return;
            } catch (Throwable e) {
                Logger.error("STActivity onBackPressed error.", e);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // If create throws after this assignment, delegate stays set and later callbacks still
            // go to it.
            delegate = STAd.getInstance(this).createActivityHandler(this);
            delegate.create(savedInstanceState, new SuperCallDelegate());
        } catch (Throwable e) {
            Logger.error("STActivity onCreate error.", e);
            // Android requires super.onCreate to be reached or it throws SuperNotCalledException,
            // so on this failure path the activity is finished and super is still invoked.
            finish();
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            try {
                delegate.destroy();
                // The field is cleared only after a successful destroy; if destroy throws, the
                // reference remains and super.onDestroy runs below.
                delegate = null;
                return;
            } catch (Throwable e) {
                Logger.error("STActivity onDestroy error.", e);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (delegate != null) {
            try {
                // The delegate's answer decides whether the key was consumed; super is asked only
                // when there is no delegate or it throws.
                return delegate.keyDown(keyCode, event);
            } catch (Throwable e) {
                Logger.error("STActivity onKeyDown error.", e);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (delegate != null) {
            try {
                delegate.pause();
                return;
            } catch (Throwable e) {
                Logger.error("STActivity onPause error.", e);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (delegate != null) {
            try {
                delegate.resume();
                return;
            } catch (Throwable e) {
                Logger.error("STActivity onResume error.", e);
            }
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (delegate != null) {
            try {
                delegate.start();
                return;
            } catch (Throwable e) {
                Logger.error("STActivity onStart error.", e);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (delegate != null) {
            try {
                delegate.stop();
                return;
            } catch (Throwable e) {
                Logger.error("STActivity onStop error.", e);
            }
        }
        super.onStop();
    }

    /**
     * 内部传递给委托类的接口实现，用于调用STActivity的super方法
     */
    class SuperCallDelegate implements ActivityHandler {

        /**
         * Only STActivity creates instances, one per onCreate, handed to the delegate's create.
         */
        private SuperCallDelegate() {}

        @Override
        public void destroy() {
            callSuperOnDestroy();
        }

        @Override
        public void activityResult(int requestCode, int resultCode, Intent data) {
            callSuperOnActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void create(Bundle savedInstanceState, ActivityHandler superHandler) {
            // The superHandler argument is ignored; only the activity's super.onCreate runs.
            callSuperOnCreate(savedInstanceState);
        }

        @Override
        public boolean keyDown(int keyCode, KeyEvent event) {
            return callSuperOnKeyDown(keyCode, event);
        }

        @Override
        public void start() {
            callSuperOnStart();
        }

        @Override
        public void stop() {
            callSuperOnStop();
        }

        @Override
        public void pause() {
            callSuperOnPause();
        }

        @Override
        public void resume() {
            callSuperOnResume();
        }

        @Override
        public void backPressed() {
            callSuperOnBackPressed();
        }

    }
}
