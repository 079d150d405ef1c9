/*
 * Start screen that either shows a splash through ApiSplashStep or skips straight on: onCreate
 * builds the step, enters it, and starts it only when canShowSplash allows, otherwise it calls
 * onStepDone at once. onStepDone opens the document manager and finishes this activity. Key
 * presses, resume and pause go to the step, and activity results to the registered result
 * listener.
 */
package cn.norvavio.moffice.main.startpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.norvavio.moffice.common.beans.OnResultActivity;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import unnamed.ApiSplashStep;
import unnamed.PushLoader;
import unnamed.SplashData;
import unnamed.SplashStepBase;
import unnamed.StepContext;

/**
 * The start page: runs the splash step (the picture or page the push server offers) and, once it is done or when no
 * splash may show, opens the document manager. Extra "from_home": started on returning to the home screen.
 */
public class StartPageActivity extends Activity implements StepContext, OnResultActivity {
    private ApiSplashStep step;
    private OnHandleActivityResultListener resultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        step = new ApiSplashStep(this, this, getIntent().getBooleanExtra("from_home", false), new PushLoader<SplashData>());
        step.onEnter();
        // When no splash may show, start() is never called.
        if (!step.canShowSplash()) {
            onStepDone(step);
            return;
        }
        step.start();
    }

    @Override
    public void onStepDone(SplashStepBase done) {
        // Once the activity is finishing, a further call does nothing, so the document manager is
        // not opened twice.
        if (isFinishing()) return;
        startActivity(new Intent(this, DocumentManager.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The step sees each key first; only a key it does not take reaches the default handling.
        return step.dispatchKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        step.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        step.dispatchPause();
    }

    @Override
    public void setOnHandleActivityResultListener(OnHandleActivityResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the listener set last receives results; with none set, results stop here.
        if (resultListener != null) resultListener.handActivityResult(requestCode, resultCode, data);
    }
}
