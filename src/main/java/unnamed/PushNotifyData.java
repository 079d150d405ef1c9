/*
 * Holder pairing a push bean with its bitmap, using public fields and no logic.
 */
package unnamed;

import android.graphics.Bitmap;

import cn.norvavio.moffice.main.push.common.PushBean;

public final class PushNotifyData {

	public PushBean pushBean;
	public Bitmap mBitmap;
}
