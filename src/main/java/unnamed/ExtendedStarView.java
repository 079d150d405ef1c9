/*
 * Adds the roaming service's starred documents to the local star list. refresh first shows the
 * local stars and then queries the service; a record whose path exists here is listed at once,
 * others are downloaded while DropboxUtil reports a link. Each finished download redraws the list
 * again, and loadPaths appends these paths after the local ones, skipping duplicates.
 */
package unnamed;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The starred documents with the cloud account on: this device's stars, then the roaming service's starred
 * documents, each at its path on this device or else as the service's copy (downloaded to its cache).
 */
public class ExtendedStarView extends DefaultStarView {
    /**
     * Written by the query and download callbacks and read by loadPaths; copy-on-write lets reads
     * go on while entries are added.
     */
    private final List<String> cloud = new CopyOnWriteArrayList<String>();

    public ExtendedStarView(Activity activity) {
        super(activity);
    }

    @Override
    public void refresh() {
        super.refresh();
        RecentRecordLoader.getInstance().queryRecords(false, -1, 0, QingConstants.maxItems, 0, new LoadCallback<ArrayList<RoamingFileData>>() {
            public void onResult(ArrayList<RoamingFileData> stars) {
                // Emptied on each result, though a download begun by an earlier refresh can still
                // add its path afterwards.
                cloud.clear();
                for (RoamingFileData d : stars) {
                    if (d.path != null && new File(d.path).exists()) {
                        cloud.add(d.path);
                    } else if (DropboxUtil.isLinked()) {
                        QingServiceHolder.instance.downloadFile(d.fileId, d.name, null, false, new QingCallback.Stub() {
                            public void onSuccess(String path) {
                                cloud.add(path);
                                mActivity.runOnUiThread(() -> ExtendedStarView.super.refresh());
                            }

                            public void onError(int code, String message) {
                            }
                        });
                    }
                }
                // Calls the parent's refresh, not this one, so the list redraws without querying
                // the service again.
                mActivity.runOnUiThread(() -> ExtendedStarView.super.refresh());
            }

            public void onSuccess() {
            }

            public void onError(int code, String errorMessage) {
            }
        });
    }

    @Override
    protected void loadPaths(List<String> out) {
        super.loadPaths(out);
        for (String p : cloud) {
            if (!out.contains(p)) out.add(p);
        }
    }
}
