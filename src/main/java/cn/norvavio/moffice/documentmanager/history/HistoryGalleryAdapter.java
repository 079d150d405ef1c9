package cn.norvavio.moffice.documentmanager.history;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;

/**
 * The recent gallery's items: first the header (the star entry), then one page picture per recent
 * document (its thumbnail, or a plain page while it has none). Items are kept until released.
 */
public class HistoryGalleryAdapter extends SpinnerDataAdapter {
    /** The items in front of the documents. */
    public static final String[] HEADERS = {"star"};

    private final DocumentManager documentManager;
    /** The owner's lists, read as they change (the owner notifies). */
    private List<File> files = new ArrayList<File>();
    private List<String> paths = new ArrayList<String>();
    private final SparseArray<GalleryViewItem> items = new SparseArray<GalleryViewItem>();
    private GalleryViewItem.StarViewItem starItem;
    private int itemWidth, itemHeight, orientation;

    public HistoryGalleryAdapter(DocumentManager documentManager) {
        this.documentManager = documentManager;
    }

    public static ImageView findImageView(View item) {
        return item == null ? null : (ImageView) item.findViewById(R.id.image_history_gallery);
    }

    /** The thumbnail files, in the order of the paths. */
    public void setFiles(List<File> thumbnails) {
        files = thumbnails;
        releaseAll();
    }

    public void setPaths(List<String> documentPaths) {
        paths = documentPaths;
        releaseAll();
    }

    public void setItemSize(int width, int height) {
        if (width != itemWidth || height != itemHeight) {
            itemWidth = width;
            itemHeight = height;
            releaseAll();
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Lets go of the lists and the pictures made from them. */
    public void clear() {
        files = new ArrayList<File>();
        paths = new ArrayList<String>();
        releaseAll();
    }

    /** The gallery position of a document, or -1. */
    public int getPosition(String path) {
        int i = paths.indexOf(path);
        return i < 0 ? -1 : HEADERS.length + i;
    }

    public int getFileCount() {
        return paths.size();
    }

    @Override
    public int getCount() {
        return HEADERS.length + paths.size();
    }

    @Override
    public Object getItem(int position) {
        return position < HEADERS.length ? HEADERS[position] : paths.get(position - HEADERS.length);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Pictures are decoded when the view is made; nothing is loading in the background. */
    public void cancelLoading() {
    }

    public boolean isStarPressed() {
        return starItem != null && starItem.isTouchDown();
    }

    public void resetStarState() {
        if (starItem != null) starItem.resetTouchDown();
    }

    @Override
    public void notifyDataSetChanged() {
        releaseAll();
        super.notifyDataSetChanged();
    }

    /** Frees the pictures of these positions; they are made again when shown. */
    public void releaseViews(int[] positions) {
        for (int p : positions) {
            GalleryViewItem item = items.get(p);
            if (item != null && p >= HEADERS.length) {
                item.recycle();
                items.remove(p);
            }
        }
    }

    private void releaseAll() {
        for (int i = 0; i < items.size(); i++) {
            if (items.valueAt(i) != starItem) items.valueAt(i).recycle();
        }
        items.clear();
        starItem = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewItem item = items.get(position);
        if (item == null) {
            int w = itemWidth > 0 ? itemWidth : parent.getWidth();
            int h = itemHeight > 0 ? itemHeight : parent.getHeight();
            if (position < HEADERS.length) {
                starItem = new GalleryViewItem.StarViewItem(documentManager, w, h);
                item = starItem;
            } else {
                int index = position - HEADERS.length;
                String thumb = index < files.size() ? files.get(index).getPath() : "";
                item = new GalleryViewItem(documentManager, w, h, thumb, paths.get(index));
            }
            items.put(position, item);
        }
        return item.rootView;
    }
}
