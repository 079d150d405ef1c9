/*
 * Opens the PDF reader by its class name through the inherited launcher, then closes itself.
 */
package cn.norvavio.moffice.documentmanager;

import android.os.Bundle;

import cn.norvavio.moffice.common.beans.ActivityController;

public class StartPDFActivity extends ActivityController {

	private static final String TAG = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchActivity("cn.norvavio.moffice.pdf.PDFReader");
		// Removes this relay activity from the back stack.
		finish();
	}

}
