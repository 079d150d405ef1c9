package unnamed;

import java.io.IOException;

/**
 * 临时数据管理接口的定义。
 * 
 */
public interface TempManager {
	/**
	 * 清空本地的临时文件和临时数据
	 */
	void clearTemp();

	/**
	 * 加载图片信息，并把图片的宽度和高度写入图片项。
	 * 
	 * @param item
	 *            要解析的图片项
	 * @return int 图片格式
	 * @throws IOException
	 *             抛出的异常
	 * @see ImageItem
	 */
	int readImageInfo(ImageItem item) throws IOException;
}
