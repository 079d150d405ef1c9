package unnamed;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import cn.norvavio.base.log.Log;

/**
 * Keeps loaded sections in memory between two watermarks. Unpinned in-memory sections wait in
 * swapQueue in arrival order, and the oldest are swapped out first. Every state change holds the
 * lock on PageSwapper.class, so it is shared by all instances.
 */
public class PageSwapper extends DocumentListener {
	private static int LOW_WATERMARK = 1; // minimum # of sections to hold in memory
	private static int HIGH_WATERMARK = 2; // maximum # of sections to hold in memory

	Queue<PartSite> swapQueue = new LinkedList<PartSite>(); // holds references to sections currently in memory
	Set<PartSite> pinnedParts = new HashSet<PartSite>(); // holds references to sections that are pinned and therefore not available for swapOut

	PoolRepository pool; // underlying pool to store swapped out sections.
	private DocumentContext nodeRepos;

	private boolean enabled;

	protected PageSwapper(DocumentContext nodeRepos, PoolRepository pool) {
		this.pool = pool;
		this.nodeRepos = nodeRepos;
		this.enabled = true;
	}

	/**
	 * update node relationships and swap PartSite to the backing store.
	 */
	private void swapOut(PartSite partSite) {
		// When disabled, the section keeps its sequence and state.
		if (!enabled) {
			return;
		}

		synchronized (PageSwapper.class) {
			NodeSequence sequence = partSite.getSequence();

			// Dirty sections are written to the pool and become IN_POOL. Clean ones just drop
			// their sequence and become NOT_IMPORT.
			if (partSite.isDirty()) {
				long begin = 0;
				if (DocumentContext.debugFlag) {
					begin = System.currentTimeMillis();
				}
				Log.d("DOC", String.format("swaping out: partSite:%d, (%s) dirty:%s, pool_handle null:%s.",
						partSite.hashCode(),
						partSite.getTarget(),
						Boolean.toString(partSite.isDirty()),
						Boolean.toString(partSite.getPoolHandle() == null)));

				// remove the old storage location (entry) of the in-pool part for
				// the time being
				if (partSite.getPoolHandle() != null) {
					// The previous pool entry is dropped before a new handle is created, so the
					// pool never holds two entries for one section.
					pool.remove(partSite.getPoolHandle().key);
				}

				PoolManager.PoolHandle poolHandle = PoolManager.createHandle(pool, sequence, this);
				partSite.setPoolHandle(poolHandle);
				partSite.setState(ImportState.IN_POOL);
				sequence.setLayout((NodePool) null);
				partSite.setSequence(null);
				// This is a no-op when the caller already polled the section from the queue.
				swapQueue.remove(partSite);
				if (DocumentContext.debugFlag) {
					Log.d("DOC", String.format("swapOut %s, inmemList:%d, time used %dms.", poolHandle.toString(), swapQueue.size(), System.currentTimeMillis() - begin));
				}
			} else {
				partSite.setState(ImportState.NOT_IMPORT);
				sequence.setLayout(null);
				partSite.setSequence(null);
				swapQueue.remove(partSite);
			}

		}

	}

	@Override
	public final void onBegin() {

		synchronized (PageSwapper.class) {


			if (DocumentContext.debugFlag) {
				Log.d("DOC", String.format("swapOutWhenExceedQuota begin sld count: %d.", swapQueue.size()));
				Log.d("DOC", "NodeRepos idle count: " + nodeRepos.getNodePool().getFreeCount());
			}
			long begin = 0;
			if (DocumentContext.debugFlag)
				begin = System.currentTimeMillis();

			// Swapping starts only above HIGH_WATERMARK and runs down to LOW_WATERMARK. For
			// example, 3 queued sections trigger it and the 2 oldest are swapped out, leaving 1.
			if (swapQueue.size() > HIGH_WATERMARK) {
				while (swapQueue.size() > LOW_WATERMARK) {
					swapOut(swapQueue.poll());
				}
			}

			if (DocumentContext.debugFlag) {
				Log.d("DOC", "NodeRepos idle count: " + nodeRepos.getNodePool().getFreeCount());
				Log.d("DOC", String.format("swapOutWhenExceedQuota end sld count: %d, time: %d.",
						swapQueue.size(),
						System.currentTimeMillis() - begin));
			}
			nodeRepos.getNodePool().logStats();
		}
	}

	/**
	 * Swap out all sections in the swap queue.
	 */
	@Override
	public final void onEnd() {

		synchronized (PageSwapper.class) {

			// Unlike onBegin, this does nothing at all when disabled.
			if (!enabled)
				return;

			if (DocumentContext.debugFlag)
				Log.d("DOC", "swapOutAll: free count " + swapQueue.size() + " locked count " + pinnedParts.size());

			// Empties the queue completely. Pinned sections are not in it and stay loaded.
			while (swapQueue.size() > 0) {
				swapOut(swapQueue.poll());
			}
		}
	}

	@Override
	public final void onSectionInserted(PartSite partSite) {
		synchronized (PageSwapper.class) {
			partSite.setPinned(true);
			// A pin count of 1 marks the first pin. Only then does the section move from the queue
			// to the pinned set.
			if (partSite.getPinCount() == 1) {
				// pin the section
				pinnedParts.add(partSite);
				swapQueue.remove(partSite);
			}
		}
	}

	@Override
	public final void onSectionRemoved(PartSite partSite) {
		synchronized (PageSwapper.class) {
			// if it is always in memory, don't swap
			// alwaysin memory will not be swapped, so even if it is in pool, we
			// do not need to remove.
			partSite.setPinned(false);
			// Once the last pin is released, the section becomes a swap candidate. ALWAYSIN_MEM
			// sections never enter the queue.
			if ((partSite.getPinCount() == 0) && (partSite.getState() != ImportState.ALWAYSIN_MEM)) {
				// unpin the section
				pinnedParts.remove(partSite);
				swapQueue.add(partSite);
			}
		}
	}

	@Override
	public final void onSectionMoved(PartSite partSite) {
		synchronized (PageSwapper.class) {

			// if it is always in memory, don't swap

			// alwaysin memory will not be swapped, so even if it is in pool, we
			// do not need to remove.

			if (partSite.getState() != ImportState.IN_MEM) {
				// Only sections currently IN_MEM may be moved.
				throw new UnsupportedOperationException();
			}

			if (partSite.getPinCount() == 0 && partSite.getState() != ImportState.ALWAYSIN_MEM) {
				// not pinned..
				swapQueue.add(partSite);
			} else {
				// pin the section
				pinnedParts.add(partSite);
			}
		}
	}

	@Override
	public final void onSectionChanged(PartSite partSite) {
		synchronized (PageSwapper.class) {
			// get section from pool
			long begin = 0;
			if (Constants.DEBUG) {
				begin = System.currentTimeMillis();
				Log.d("DOC", String.format("swapIn: partSite:%d, (%s) dirty:%s, pool_handle null:%s.",
						partSite.hashCode(),
						partSite.getTarget(),
						Boolean.toString(partSite.isDirty()),
						Boolean.toString(partSite.getPoolHandle() == null)));
			}

			// The section must already hold a pool handle to be swapped in.
			PoolManager.PoolHandle poolHandle = partSite.getPoolHandle();
			NodeSequence sequence = (NodeSequence) PoolManager.resolve(pool, poolHandle);
			sequence.setProperties(partSite);
			partSite.setSequence(sequence);
			// Added at the tail, so the freshly loaded section is the last one to be swapped out.
			swapQueue.add(partSite);
			partSite.setState(ImportState.IN_MEM);

			if (Constants.DEBUG) {
				Log.d("DOC", String.format("swapIn after count: %d, time used: %d.", partSite.getSequence().getCount(), System.currentTimeMillis() - begin));
			}
		}
	}
}
