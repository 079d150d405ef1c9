/*
 * Shows the roaming record list in a tablet layout and keeps it in step with the cloud account
 * through a RoamingRecentPresenter built in onCreate. onCreateView builds the record tab view,
 * adds a roaming callback and registers a document observer kept on the presenter. onDestroyView
 * removes the callback and drops the observer's event subscriptions, so the callback only feeds
 * the tab while a view exists. Showing or resuming the fragment refreshes only when it is visible
 * and Dropbox is both linked and enabled. A shared pending-sync flag can switch resume into a
 * local, loading state instead of a refresh.
 */
package cn.norvavio.moffice.main.cloud.roaming.pad.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.main.framework.pad.fragment.AbsFragment;

import unnamed.DropboxUtil;
import unnamed.EventBus;
import unnamed.EventType;
import unnamed.RoamingCallback;
import unnamed.RoamingDocObserver;
import unnamed.RoamingRecentPresenter;
import unnamed.RoamingSyncFlags;
import unnamed.StatisticsUtil;

public class PadRoamingFilesFragment extends AbsFragment {
    /**
     * Created in onCreate and used by every later callback, so argument handling and all view
     * lifecycle methods rely on onCreate having run first.
     */
    private RoamingRecentPresenter filesController;

    /**
     * Gates every refresh, so a hidden fragment, or one whose account is unlinked or disabled,
     * leaves the list untouched.
     */
    private boolean isRoamingActive() {
        return isVisible() && DropboxUtil.isLinked() && DropboxUtil.isEnabled();
    }

    @Override
    public final String getFragmentTag() {
        return ".RoamingFragment";
    }

    @Override
    protected final void startRoamingService() {
        postAction("AC_START_ROAMING_SERVICE");
    }

    @Override
    public final void handleArguments(Bundle bundle) {
        // Only the start-service action with an empty tab turns loading off. For example, a start
        // action while three records are shown leaves the loading state as it is.
        if (bundle != null && "AC_START_ROAMING_SERVICE".equals(bundle.getString("ACTION_TYPE")) && this.filesController.getRecordTab().getRecordCount() == 0) {
            this.filesController.getRecordTab().setLoading(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.filesController = new RoamingRecentPresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup createView = this.filesController.getRecordTab().createView();
        DropboxUtil.addCallback(this.roamingCallback);
        RoamingRecentPresenter controller = this.filesController;
        // The observer is created lazily and reused when the view is recreated
        if (controller.docObserver == null) {
            controller.docObserver = new RoamingDocObserver(controller);
        }
        controller.docObserver.regist();
        return createView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DropboxUtil.removeCallback(this.roamingCallback);
        // Unsubscribes only when an observer was ever built. The observer object itself stays on
        // the presenter and is registered again by the next onCreateView.
        if (this.filesController.docObserver != null) {
            EventBus.getInstance().unregister(EventType.qing_roamingdoc_list_crud);
            EventBus.getInstance().unregister(EventType.qing_roamingdoc_list_refresh_first);
            EventBus.getInstance().unregister(EventType.qing_roaming_file_list_refresh_all);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.filesController.getRecordTab().onHidden();
        } else if (isRoamingActive()) {
            // Unlike onResume, this path leaves a pending sync flag set and only skips the
            // refresh, but it still clears the recent records.
            if (!RoamingSyncFlags.isSyncPending()) {
                this.filesController.refresh(true, true, false);
            }
            this.filesController.clearRecentRecords();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mPauseTime and mResumeTime come from the base class. A span is tracked only when the
        // pause time is later, so a zero or negative span is never reported.
        if (this.mPauseTime > this.mResumeTime) {
            StatisticsUtil.track("time_public_roaming", String.valueOf(this.mPauseTime - this.mResumeTime));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRoamingActive()) {
            this.filesController.clearRecentRecords();
            // The pending flag is consumed here, so only the first resume after it is set shows
            // the tab in local mode with loading. The return skips the refresh, and the next
            // resume takes the normal path.
            if (RoamingSyncFlags.isSyncPending()) {
                RoamingSyncFlags.setSyncPending(false);
                this.filesController.getRecordTab().setLocalMode(true);
                this.filesController.getRecordTab().setLoading(true);
                return;
            }
            this.filesController.getRecordTab().setLocalMode(false);
            this.filesController.refresh(true, true, false);
        }
    }

    /**
     * Built at construction with the class's simple name, but attached only between onCreateView
     * and onDestroyView. Record changes go straight to the tab, and a sync request runs the same
     * refresh used on resume.
     */
    private RoamingCallback roamingCallback = new RoamingCallback(getClass().getSimpleName()) {
        @Override
        protected final void onRecordAdded(String fileId, String name, int progress, int status) {
            PadRoamingFilesFragment.this.filesController.getRecordTab().addRecord(fileId, name, progress, status);
        }

        @Override
        public final void onRecordUpdated(String fileId, String name, String path) {
            PadRoamingFilesFragment.this.filesController.getRecordTab().updateRecord(fileId, name, path);
        }

        @Override
        protected final void onSyncRequested() {
            PadRoamingFilesFragment.this.filesController.refresh(true, true, false);
        }
    };
}
