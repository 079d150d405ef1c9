package cn.norvavio.moffice.main.framework.pad.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService;

/**
 * A tab page of the tablet home, known to its host by its tag. It asks for the roaming service when it starts,
 * and keeps the times of its last resume and pause.
 */
public abstract class AbsFragment extends Fragment {
    protected long mResumeTime;
    protected long mPauseTime;

    public abstract String getFragmentTag();

    /** Pages that show roaming records ask for the service here. */
    protected void startRoamingService() {
    }

    /** An action from the host, with its name under "ACTION_TYPE". */
    public void handleArguments(Bundle bundle) {
    }

    /** Carries out a page action: AC_START_ROAMING_SERVICE starts the roaming service; the page then hears it. */
    protected void postAction(String action) {
        if ("AC_START_ROAMING_SERVICE".equals(action)) {
            getActivity().startService(new Intent(getActivity(), WPSQingService.class));
        }
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_TYPE", action);
        handleArguments(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        startRoamingService();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPauseTime = System.currentTimeMillis();
    }
}
