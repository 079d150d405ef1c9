package cn.norvavio.moffice.presentation._test;

import cn.norvavio.moffice.common.beans.ActivityController;

/** The rotation listener of the activity base, under the name the test surface view keeps a set of. */
public interface OrientationCallback extends ActivityController.OrientationCallback {
}
