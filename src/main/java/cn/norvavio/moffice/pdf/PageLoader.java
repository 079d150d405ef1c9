/*
 * Loads PDF pages on a separate looper thread and keeps a window of three tiles: the previous,
 * current and next page around the page being shown. showPage records the new current page, shifts
 * cached tiles when moving by one page and queues load requests for missing pages. The worker
 * thread answers each request with a PageTile posted to callbackHandler, which runs on the thread
 * that built the loader. callbackHandler caches the tile if it is still within one page of
 * currentPage and always notifies the listener. requestPage keeps re-posting itself until run()
 * has created the worker handler.
 */
package cn.norvavio.moffice.pdf;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import unnamed.PdfDocument;
import unnamed.PdfPage;

public final class PageLoader extends Thread {
	private static final int LOAD_PAGE = 0;
	private static final int PRELOAD_NEXT_PAGE = 1;
	private static final int PRELOAD_PREVIOUS_PAGE = 2;
	private volatile PdfDocument document;
	private Object lock = new Object();
	PageLoadListener listener;
	private Handler handler;
	/**
	 * Slot 0 holds the page before currentPage, slot 1 holds currentPage and slot 2 holds the page
	 * after; showPage and callbackHandler both keep this order.
	 */
	private PageTile[] tiles = { null, null, null };
	/**
	 * -1 means no page is shown. Pages start at 1, so no valid index is adjacent to -1, and the
	 * first showPage always takes the full reload branch.
	 */
	private int currentPage = -1;
	private int pageCount;
	private Handler callbackHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what != 0) {
				if (msg.what == 2) {
					PageLoader.this.requestPage(msg.arg1);
				}
				return;
			}

			final PageTile tile = (PageTile) msg.obj;
			// Example: with currentPage 5, tile 6 goes to slot 2 and tile 8 is not cached, but the
			// listener still receives tile 8.
			if (Math.abs(PageLoader.this.currentPage - tile.pageIndex) <= 1) {
				if (PageLoader.this.currentPage == tile.pageIndex) {
					PageLoader.this.tiles[1] = tile;
				} else if (PageLoader.this.currentPage + 1 == tile.pageIndex) {
					PageLoader.this.tiles[2] = tile;
				} else {
					PageLoader.this.tiles[0] = tile;
				}
			}

			PageLoader.this.listener.onPageLoaded(tile);
		}
	};

	public final boolean isDocumentLoaded() {
		return document != null;
	}

	public interface PageLoadListener {
		void onPageLoaded(final PageTile tile);
	}

	public static final class PageTile {
		/** 页面数据 */
		public PdfPage page;
		/** 页面索引 */
		public int pageIndex;
		/** 页面宽度 */
		public float width;
		/** 页面高度 */
		public float height;
		PageTile(PdfPage page, int pageIndex) {
			this.page = page;
			this.pageIndex = pageIndex;
		}
	}

	private void clearTiles() {
		/* 清空所有缓冲页面 */
		tiles[LOAD_PAGE] = null;
		tiles[PRELOAD_NEXT_PAGE] = null;
		tiles[PRELOAD_PREVIOUS_PAGE] = null;
	}

	private void cancelMessages() {
		if (handler != null) {
			handler.removeMessages(LOAD_PAGE);
			handler.removeMessages(PRELOAD_NEXT_PAGE);
			handler.removeMessages(PRELOAD_PREVIOUS_PAGE);
		}
	}

	public final void setListener(PageLoadListener listener) {
		this.listener = listener;
	}

	public final void setDocument(PdfDocument document) {
		cancelMessages();

		synchronized (lock) {
			this.document = document;
			pageCount = 0;
			if (document != null) {
				pageCount = document.getPageCount();
			}
		}

		currentPage = -1;
		clearTiles();
	}

	public final void requestPage(int pageIndex) {
		if (handler != null) {
			showPage(pageIndex);
		} else {
			// The worker handler only exists once run() has executed, so until then the request
			// goes through callbackHandler, whose what-2 branch calls requestPage again.
			Message.obtain(callbackHandler, PRELOAD_PREVIOUS_PAGE, pageIndex, 0)
					.sendToTarget();
		}
	}

	public final void showPage(int pageIndex) {
		if (pageIndex <= 0 || pageIndex > pageCount) {
			return;
		}

		/* 如果要加载的页面不是当前页面 */
		if (currentPage != pageIndex) {
			if (currentPage + 1 == pageIndex) {
				/* 到下一页 */
				handler.removeMessages(PRELOAD_PREVIOUS_PAGE);
				// Moving forward, the old current page becomes slot 0 and the old next page
				// becomes slot 1, so only the new next page is loaded; a pending previous-page
				// request is dropped.
				tiles[LOAD_PAGE] = tiles[PRELOAD_NEXT_PAGE];
				tiles[PRELOAD_NEXT_PAGE] = tiles[PRELOAD_PREVIOUS_PAGE];
				tiles[PRELOAD_PREVIOUS_PAGE] = null;
				Message.obtain(handler, PRELOAD_NEXT_PAGE, pageIndex + 1, 0)
						.sendToTarget();
			} else if (currentPage - 1 == pageIndex) {
				/* 到上一页 */
				handler.removeMessages(PRELOAD_NEXT_PAGE);
				tiles[PRELOAD_PREVIOUS_PAGE] = tiles[PRELOAD_NEXT_PAGE];
				tiles[PRELOAD_NEXT_PAGE] = tiles[0];
				tiles[0] = null;
				Message.obtain(handler, PRELOAD_PREVIOUS_PAGE, pageIndex - 1, 0)
						.sendToTarget();
			} else {
				/* 重新加载 */
				cancelMessages();
				// A jump of more than one page discards the whole window and requests all three
				// pages, preloading first in the direction of travel.
				clearTiles();

				Message.obtain(handler, LOAD_PAGE, pageIndex, 0).sendToTarget();
				if (pageIndex > currentPage) {
					Message.obtain(handler, PRELOAD_NEXT_PAGE, pageIndex + 1, 0)
							.sendToTarget();
					Message.obtain(handler, PRELOAD_PREVIOUS_PAGE,
							pageIndex - 1, 0).sendToTarget();
				} else {
					Message.obtain(handler, PRELOAD_PREVIOUS_PAGE,
							pageIndex - 1, 0).sendToTarget();
					Message.obtain(handler, PRELOAD_NEXT_PAGE, pageIndex + 1, 0)
							.sendToTarget();
				}
			}
		}

		/* 如果当前页面已经缓冲，通知监听者 */
		if (tiles[1] != null) {
			// The message runs after currentPage is set to pageIndex below, so the re-delivered
			// tile lands back in slot 1 and the listener hears about it.
			Message.obtain(callbackHandler, LOAD_PAGE, tiles[1])
					.sendToTarget();
		}

		currentPage = pageIndex;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	@Override
	public final void run() {
		Looper.prepare();
		Thread.currentThread().setName("LoadPageService");

		handler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_PAGE:
				case PRELOAD_NEXT_PAGE:
				case PRELOAD_PREVIOUS_PAGE:
					synchronized (lock) {
						if (document == null) {
							return;
						}

						int idx = msg.arg1;
						// Preloads past either end are dropped here; for example, showing page 1
						// requests page 0.
						if (idx > 0 && idx <= pageCount) {
							final PdfPage page = document.getCachedPage(idx,
									true);
							PageTile tile = new PageTile(page, idx);
							// With no cached page, only the size is read from the page bounds; if
							// that read fails, width and height stay 0.
							if (page == null) {
								/* 页面为空，读取页面尺寸 */
								try {
									final RectF bounds = document.getPageBounds(idx);
									tile.width = bounds.width();
									tile.height = bounds.height();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								/* 已经加载，直接使用 */
								tile.width = page.getWidth();
								tile.height = page.getHeight();
							}

							Message.obtain(callbackHandler, LOAD_PAGE, tile)
									.sendToTarget();
						}
					}
					break;
				}
			}
		};
		Looper.loop();
	}
}
