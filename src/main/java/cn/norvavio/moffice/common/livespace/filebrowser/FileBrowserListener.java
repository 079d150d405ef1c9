package cn.norvavio.moffice.common.livespace.filebrowser;

/** What a file browser tells its owner: a file was chosen, or the folder shown changed. */
public abstract class FileBrowserListener {
	public abstract void onFileSelected(String path);

	public abstract void onPathChanged(String path);
}
