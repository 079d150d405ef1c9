/*
 * Holds an image file path together with its last known width and height. The size is filled
 * either by a TempManager reading file metadata or by decoding a thumbnail here. save streams the
 * raw file bytes unchanged to a caller's output stream.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 图片条目，保存图片的路径和尺寸，提供图片的解码和保存。
 */
public final class ImageItem implements Serializable {

	/** 图片路径 */
	private String path;
	/** 图片的宽度，未知时为 -1 */
	private float width = -1;
	/** 图片的高度，未知时为 -1 */
	private float height = -1;

	/**
	 * 保存图片路径
	 * 
	 * @param imgPath
	 *            图片文件的路径
	 */
	public ImageItem(String imgPath) {
		path = imgPath;
	}

	/**
	 * loadThumbnail 方法获取绘制图片实例
	 * <p>
	 * 按给定的最大宽度和高度解码图片，解码成功时记录图片的宽度和高度。
	 * 
	 * @param maxWidth
	 *            max width
	 * @param maxHeight
	 *            maxHeight
	 * @param fillArea
	 *            传给解码器的填充标志
	 * @return 解码得到的图片，路径为空或解码失败时为 null
	 */
	public final ImageResource loadThumbnail(int maxWidth, int maxHeight,
			boolean fillArea) {
		if (path == null)
			return null;

		ImageResource image = BitmapDecoder.decode(path, maxWidth, maxHeight,
				fillArea);

		// Only a successful decode updates the size, so a failed one leaves the previous values,
		// for example -1 from construction.
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
		}

		return image;
	}

	/**
	 * 取得图片文件的路径
	 * 
	 * @return 返回图片的路径
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * save the Image to a OutputStream .
	 * <p>
	 * 读写出错时只打印异常信息。
	 * 
	 * @param out
	 *            The OutputStream in which we save the image data.
	 */
	public final void save(OutputStream out) {

		if (null == path) {

			return;
		}

		// Copies in 4096-byte chunks, and each write uses len so a short final chunk is not
		// padded. The caller keeps ownership of out, which is neither flushed nor closed here.
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			byte buf[] = new byte[4096];
			while (true) {
				int len = is.read(buf);
				if (len == (-1)) {
					break;
				} else {
					out.write(buf, 0, len);
				}
			}
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置图片的高度
	 * <p>
	 * 
	 * @param h
	 *            图片的高度
	 */
	public final void setHeight(float h) {
		this.height = h;
	}

	/**
	 * 设置宽度
	 * <p>
	 * 设置图片属性的宽度
	 * 
	 * @param w
	 *            图片的宽度
	 */
	public final void setWidth(float w) {
		this.width = w;
	}
}
