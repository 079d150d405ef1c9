package unnamed;

import android.graphics.RectF;

/**
 * 选中元素上锚点相关参数
 * 
 * 
 */
public final class AnchorBounds {

	/** 中心点x坐标 */
	public float x;

	/** 中心点y坐标 */
	public float y;
	/** 底部纵坐标 */
	public float bottom;
	/** 上锚点的区域 */
	public RectF bounds;
}
