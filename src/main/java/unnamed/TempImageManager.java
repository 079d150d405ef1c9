/*
 * Provides the one shared TempManager for temporary image data. The temp directory comes from
 * either a custom root or the settings data directory, and clearTemp removes that whole directory.
 * readImageInfo reads an image's file metadata and writes its width and height back into the given
 * ImageItem. The singleton is created when the class loads.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * 临时数据管理接口实现，提供图片信息读取、临时文件路径的取得和临时文件的删除等处理。
 */
public final class TempImageManager implements TempManager {

	/** 临时图片管理的单例对象 */
	private static TempManager instance = new TempImageManager();

	/**
	 * 私有的默认构造方法
	 */
	private TempImageManager() {

	}

	/**
	 * 取得临时文件管理的单例对象
	 * 
	 * @return 返回一个临时文件管理的对象
	 * @see unnamed.TempManager
	 */
	public static TempManager getInstance() {
		return instance;
	}

	/**
	 * 取得临时文件的存放路径。
	 * <p>
	 * 这个目录是临时数据文件要存放的目录。
	 * 
	 * @return 返回一个临时路径
	 */
	public static StringBuffer getTempDir() {
		StringBuffer path;
		// With a custom root set, the result is root + "/ExampleSuite/ptTemp"; otherwise it is the
		// data directory + "/ptTemp". A new buffer is built on every call, so a caller may append
		// to it without affecting others.
		if (AppEnv.useCustomRoot) {
			path = new StringBuffer(AppEnv.customRoot);
			path.append("/" + "ExampleSuite" + "/" + "ptTemp");
		} else {
			path = new StringBuffer(Settings2.getInstance().getDataDir() + "/" + "ptTemp");
		}
		return path;
	}

	/**
	 * 创建指定的目录
	 * <p>
	 * 
	 * @param dirPath
	 *            创建目录的路径.
	 */
	public static void createDirectory(String dirPath) {
		try {
			File file = new File(dirPath);
			// An existing directory is left as it is, and mkdirs also creates any missing parent
			// directories.
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller gets no signal that the directory is
			// missing.
			System.out.println("新建目录操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * 清除本地临时路径下存放的临时文件.
	 */
	@Override
	public final void clearTemp() {
		// Deletes exactly the directory getTempDir computes, so whichever branch that method takes
		// decides what is removed.
		FileUtils.deleteDirectory(getTempDir().toString());

	}

	/**
	 * 加载图片信息。
	 * <p>
	 * 包括获取图片的宽度和高度等信息，如果图片的大小达到3M且受大小限制，
	 * 则返回 -1，不设置宽度和高度。
	 * 
	 * @param item
	 *            ImageItem对象，图片路径就在这个类里面的。
	 * @return int 图片格式：-1 表示无法读取或图片过大，否则按图片类型返回 0 或 1
	 * @throws IOException
	 *             异常信息
	 */
	@Override
	public final int readImageInfo(ImageItem item) throws IOException {
		float width = -1;
		float height = -1;
		int nFormat = -1;
		ImageInfo info = ImageInfoReader.read(item.getPath());
		if (info != null) {

			// 获取图片文件大小
			long size = info.getFileSize();

			// 最大容量3M
			if (size >= 3 * 1024 * 1024 && info.isSizeLimited()) {

				// The limit is 3 * 1024 * 1024 = 3145728 bytes; a file of that size with the limit
				// flag set returns here before the size is written, so the item keeps whatever
				// width and height it had.
				return -1;
			}

			// Type 1 maps to format 0 and every other type maps to format 1.
			if (info.getType() == 1) {
				nFormat = 0;
			} else {
				nFormat = 1;
			}

			// 设置宽度和高度
			width = info.getWidth();
			height = info.getHeight();
		}

		// When no info could be read, these store -1 and the method returns -1, marking the size
		// as unknown.
		item.setWidth(width);
		item.setHeight(height);
		return nFormat;
	}
}
