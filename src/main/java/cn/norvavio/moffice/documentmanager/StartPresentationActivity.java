/*
 * Opens the presentation viewer by its class name through the inherited launcher, then closes
 * itself.
 */
package cn.norvavio.moffice.documentmanager;

import android.os.Bundle;

import cn.norvavio.moffice.common.beans.ActivityController;

public class StartPresentationActivity extends ActivityController {

	private static final String TAG = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the superclass onCreate call, so it comes before the launch.
		super.onCreate(savedInstanceState);
		launchActivity("cn.norvavio.moffice.presentation.Presentation");
		finish();
	}

}
