/*
 * Builds and holds the views of the local save-as tab: a root inflated from a pad or phone layout,
 * a position label, a path gallery, an add-folder button, a file list and a progress view. Each
 * view is found on the first call to its getter and cached. The constructor calls all six getters
 * once, so every view and its listeners exist from the start. Gallery, button and list events go
 * to the LocalTabListener, which also supplies the item the list reloads on refresh. Callers
 * change visibility and the shown item through the public setters.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.common.beans.phone.pathgallery.PathGallery;

public final class LocalTabView
{
    /**
     * Implemented by the tab's owner. The view calls it for clicks and asks it for the current
     * item when the list refreshes.
     */
    public interface LocalTabListener
    {
        void onAddFolderClick();
        
        void onFileItemClick(FileItem item);
        
        void onPathItemClick(PathItem item);
        
        FileItem getCurrentItem();
    }
    
    private Context mContext;
    /**
     * Set in the constructor. The anonymous listeners read it when events arrive, not when they
     * are created.
     */
    LocalTabListener listener;
    private ViewGroup contentView;
    private TextView positionLabel;
    private PathGallery pathGallery;
    private ImageView addFolderButton;
    private KCustomFileListView fileListView;
    private LinearLayout progressView;

    public LocalTabView(Context context, LocalTabListener listener)
    {
        mContext = context;
        this.listener = listener;
        getContentView();
        getPositionLabel();
        getPathGallery();
        getAddFolderButton();
        getFileListView();
        getProgressView();
    }
    
    /**
     * Hidden views use GONE rather than INVISIBLE, so they take no room in the layout.
     */
    static int toVisibility(boolean visible)
    {
        return visible ? View.VISIBLE : View.GONE;
    }
    
    /**
     * Every other getter searches inside this root, so it is inflated on the first call and the
     * same instance is returned afterwards.
     */
    public final ViewGroup getContentView()
    {
        if (contentView == null)
        {
            int layoutResId = DeviceUtil.isPad(mContext)
                ? R.layout.pad_public_saveas_dialog_tab_local
                : R.layout.phone_public_saveas_dialog_tab_local;
            contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutResId, null);
        }
        return contentView;
    }

    TextView getPositionLabel()
    {
        if (positionLabel == null)
        {
            positionLabel = (TextView)getContentView().findViewById(R.id.choose_position);
        }
        return positionLabel;
    }

    public final PathGallery getPathGallery()
    {
        if (pathGallery == null)
        {
            pathGallery = (PathGallery)getContentView().findViewById(R.id.path_gallery);
            // The listener is attached only on first lookup, so repeated calls don't add it again.
            // The click position is dropped; only the path item is forwarded.
            pathGallery.setPathItemClickListener(new PathGallery.OnPathItemClickListener()
            {
                public final void onPathItemClick(int pos, PathItem pathItem)
                {
                    listener.onPathItemClick(pathItem);
                }
            });
        }
        return pathGallery;
    }

    ImageView getAddFolderButton()
    {
        if (addFolderButton == null)
        {
            addFolderButton = (ImageView)getContentView().findViewById(R.id.add_folder);
            addFolderButton.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View v)
                {
                    listener.onAddFolderClick();
                }
            });
        }
        return addFolderButton;
    }

    KCustomFileListView getFileListView()
    {
        if (fileListView == null)
        {
            fileListView = (KCustomFileListView)getContentView().findViewById(R.id.filelist_view);
            // Two hooks are set once: item clicks go to the listener, and data-change events are
            // ignored.
            fileListView.setCustomFileListViewListener(new FileListViewListener()
            {
                public final void onItemClick(FileItem item,
                    int pos)
                {
                    listener.onFileItemClick(item);
                }

                public final void onDataChanged(RoamingFileData item)
                {
                }
            });
            // On refresh, the list asks the listener for the item to reload.
            fileListView.setRefreshDataCallback(new KCustomFileListView.RefreshDataCallback()
            {
                public final FileItem getRefreshItem()
                {
                    return listener.getCurrentItem();
                }
            });
        }
        return fileListView;
    }
    
    LinearLayout getProgressView()
    {
        if (progressView == null)
        {
            progressView = (LinearLayout)getContentView().findViewById(R.id.progress);
        }
        return progressView;
    }

    public final void setPositionVisible(boolean visible)
    {
        getPositionLabel().setVisibility(toVisibility(visible));
    }

    public final void setPathVisible(boolean visible)
    {
        getPathGallery().setVisibility(toVisibility(visible));
    }
    
    /**
     * With null, the list refreshes in place. Otherwise newPath becomes the current item and the
     * list is told its data changed.
     */
    public final void refreshFileList(FileItem newPath)
    {
        if (newPath == null)
        {
            getFileListView().refresh();
        }
        else
        {
            getFileListView().setCurrentItem(newPath);
            getFileListView().notifyDataSetChanged();
        } 
    }
}
