package cn.norvavio.moffice.common.livespace;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import unnamed.LiveSpaceException;

/**
 * Fetches folder listings in the background. markFolder asks for a folder; while its fetch runs
 * the folder counts as pending, which the list's refresh timer waits for. A mark during a fetch
 * makes one more fetch follow it.
 */
public class ListController {
    /** Set while the list is being scrolled. */
    public volatile boolean scrolling;
    private ServerApi serverApi;
    private final Set<String> pending = new HashSet<>();
    private final Set<String> again = new HashSet<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "livespace-list");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void init(LiveSpaceFiles files, ServerApi serverApi) {
        this.serverApi = serverApi;
    }

    public void markFolder(final String folderId) {
        synchronized (pending) {
            if (folderId == null) {
                return;
            }
            if (!pending.add(folderId)) {
                // A fetch under way may have read the folder before this mark: fetch once more.
                again.add(folderId);
                return;
            }
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    serverApi.fetch(folderId);
                } catch (LiveSpaceException e) {
                    // the folder keeps its last listing; the next mark asks again
                } finally {
                    synchronized (pending) {
                        if (again.remove(folderId)) {
                            worker.execute(this);
                        } else {
                            pending.remove(folderId);
                        }
                    }
                }
            }
        });
    }

    public boolean isPending(String folderId) {
        synchronized (pending) {
            return pending.contains(folderId);
        }
    }
}
