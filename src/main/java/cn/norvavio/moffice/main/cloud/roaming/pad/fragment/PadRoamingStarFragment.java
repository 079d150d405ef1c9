package cn.norvavio.moffice.main.cloud.roaming.pad.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.main.framework.pad.fragment.AbsFragment;

import unnamed.DropboxUtil;
import unnamed.RoamingCallback;
import unnamed.RoamingNotifier;
import unnamed.RoamingStarPresenter;
import unnamed.RoamingStarRegistrar;

/**
 * Pad tab for starred roaming items. It follows the files fragment but has no sync-pending
 * handling.
 */
public class PadRoamingStarFragment extends AbsFragment {
    private RoamingStarPresenter starController;

    /**
     * This returns true only when the fragment is visible and roaming is linked and enabled, so
     * onResume and sync callbacks do not refresh a hidden or unlinked fragment.
     */
    private boolean isRoamingActive() {
        // Only a visible fragment stops the roaming service when roaming is unavailable
        if (isVisible() && (!DropboxUtil.isLinked() || !DropboxUtil.isEnabled())) {
            RoamingNotifier.sendAction("AC_STOP_ROAMING_SERVICE");
            RoamingNotifier.sendTag(".star");
            return false;
        }
        return isVisible();
    }

    @Override
    public final String getFragmentTag() {
        return ".RoamingStarFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.starController = new RoamingStarPresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup createView = this.starController.getRecordTab().createView();
        DropboxUtil.addCallback(this.roamingCallback);
        RoamingStarPresenter controller = this.starController;
        // The registrar is created lazily and reused when the view is recreated
        if (controller.starRegistrar == null) {
            controller.starRegistrar = new RoamingStarRegistrar(controller);
        }
        // Registration happens on every view creation. onDestroyView undoes it through the static
        // unregisterAll, but only if a registrar was ever built.
        controller.starRegistrar.regist();
        return createView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DropboxUtil.removeCallback(this.roamingCallback);
        if (this.starController.starRegistrar != null) {
            RoamingStarRegistrar.unregisterAll();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isRoamingActive()) {
            this.starController.refresh(true, true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRoamingActive()) {
            this.starController.refresh(true, true, false);
        }
    }

    /**
     * Routes record and sync events from the roaming layer to the star tab. The callback is added
     * in onCreateView and removed in onDestroyView.
     */
    private RoamingCallback roamingCallback = new RoamingCallback(getClass().getSimpleName()) {
        @Override
        protected final void onRecordAdded(String fileId, String name, int progress, int status) {
            PadRoamingStarFragment.this.starController.getRecordTab().addRecord(fileId, name, progress, status);
        }

        @Override
        public final void onRecordUpdated(String fileId, String name, String path) {
            PadRoamingStarFragment.this.starController.getRecordTab().updateRecord(fileId, name, path);
        }

        @Override
        protected final void onSyncRequested() {
            PadRoamingStarFragment.this.starController.refresh(true, true, false);
        }
    };
}
