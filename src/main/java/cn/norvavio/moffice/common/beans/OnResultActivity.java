package cn.norvavio.moffice.common.beans;

import android.content.Intent;

/** An activity that hands the results of the activities it started to a listener. */
public interface OnResultActivity {
    interface OnHandleActivityResultListener {
        void handActivityResult(int requestCode, int resultCode, Intent data);
    }

    void setOnHandleActivityResultListener(OnHandleActivityResultListener listener);
}
