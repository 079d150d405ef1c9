package cn.norvavio.moffice.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The text editor of a shape (ImpressView's double tap): the shape's text at the slide's zoom;
 * Done writes it back and answers RESULT_OK (the presentation then draws the slide again).
 */
public class EditPpt extends Activity {
	private EditText editText;

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		final EditManager manager = EditManager.getInstance();
		if (manager.getEditTarget() == null) {
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		editText = new EditText(this);
		editText.setText(manager.getEditTarget());
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize() * manager.getScale());
		Button done = new Button(this);
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				manager.commit(editText.getText().toString());
				setResult(RESULT_OK);
				finish();
			}
		});
		layout.addView(editText);
		layout.addView(done);
		setContentView(layout);
	}
}
