/*
 * Builds a full-screen overlay with two equal halves side by side, each an image above a caption,
 * offering two send choices. setItems maps each integer id to a drawable and caption, tags each
 * image with its id, and keeps a DialogBuilder that getDialog returns later. Click handlers go on
 * the images through setLeftClickListener and setRightClickListener. The overlay consumes every
 * touch that reaches it, so views behind it get none.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.DialogBuilder;

import unnamed.DisplayUtil;

public class ChooseView extends FrameLayout {

	private ImageView leftImage;
	private ImageView rightImage;
	private TextView leftText;
	private TextView rightText;
	private int padding = 12;
	private DialogBuilder dialog;
	private Context context;

	private int screenWidth, screenHeight;

	/**
	 * 视图的点击效果.
	 */
	OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent evet) {
			// Only switches the pressed background; returning false lets the image's click
			// listener still receive the event.
			if (evet.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.writer_send_press);
			} else if (evet.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(0);
			}
			return false;
		}
	};

	public ChooseView(Context context) {
		super(context);
		this.context = context;
		
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		setWillNotDraw(false);
		
		screenWidth = DisplayUtil.getScreenWidth(this.context);
		screenHeight = DisplayUtil.getScreenHeight(this.context);
		// Swaps the two values using sums instead of a temporary, so screenWidth ends up as the
		// shorter side: 800 and 480 become 480 and 800.
		if (screenWidth > screenHeight) {
			screenWidth = screenWidth + screenHeight;
			screenHeight = screenWidth - screenHeight;
			screenWidth = screenWidth - screenHeight;
		}

		LinearLayout mainLayout = new LinearLayout(this.context);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setPadding(0, padding, 0, 0);
		leftImage = new ImageView(this.context);
		leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
		leftImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		leftImage.setOnTouchListener(touchListener);

		rightImage = new ImageView(this.context);
		rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
		rightImage.setOnTouchListener(touchListener);

		leftText = new TextView(this.context);
		leftText.setPadding(0, padding, 0, 0);
		leftText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		leftText.setGravity(Gravity.CENTER);
		leftText.setTextColor(Color.BLACK);

		LayoutParams rightTextParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		rightText = new TextView(this.context);
		rightText.setPadding(0, padding, 0, 0);
		rightText.setLayoutParams(rightTextParams);
		rightText.setGravity(Gravity.CENTER);
		rightText.setTextColor(Color.BLACK);

		LinearLayout leftLayout = new LinearLayout(this.context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Equal weights split the row in half between the two columns, with a padding-wide gap
		// after the left one.
		layoutParams.weight = 1;
		layoutParams.rightMargin = padding;
		leftLayout.setLayoutParams(layoutParams);
		leftLayout.addView(leftImage);
		leftLayout.addView(leftText);

		LinearLayout rightLayout = new LinearLayout(this.context);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLayoutParams.weight = 1;
		rightLayout.setLayoutParams(rightLayoutParams);
		rightLayout.addView(rightImage);
		rightLayout.addView(rightText);

		mainLayout.addView(leftLayout);
		mainLayout.addView(rightLayout);
		addView(mainLayout);
	}

	private void bindItem(int id, ImageView image, TextView text) {
		String textStr = null;
		int drawable = 0;
		// Several ids share the SMS text or MMS picture entries; an id not listed here leaves
		// drawable at 0 and the caption null.
		switch (id) {
		case 902:
			drawable = R.drawable.writer_send_email_file;
			textStr = getResources().getString(R.string.send_email_file);
			break;
		case 904:
			drawable = R.drawable.writer_send_email_text;
			textStr = getResources().getString(R.string.send_email_text);
			break;
		case 891:
		case 892:
		case 895:
		case 903:
		case 905:
			drawable = R.drawable.writer_send_sms_text;
			textStr = getResources().getString(R.string.send_sms_text);
			break;
		case 889:
		case 890:
		case 894:
		case 901:
		case 906:
			drawable = R.drawable.writer_send_mms_pic;
			textStr = getResources().getString(R.string.send_mms_pic);
			break;
		}
		image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				drawable));
		text.setText(textStr);

	}

	public final void setItems(int left, int right, DialogBuilder dialog) {
		bindItem(left, leftImage, leftText);
		// The image id is set to the item id, so a shared click listener can tell the choice apart
		// from the clicked view's getId.
		leftImage.setId(left);
		bindItem(right, rightImage, rightText);
		rightImage.setId(right);
		this.dialog = dialog;
	}

	public void setLeftClickListener(OnClickListener listener) {
		leftImage.setOnClickListener(listener);
	}

	public void setRightClickListener(OnClickListener listener) {
		rightImage.setOnClickListener(listener);
	}

	public final DialogBuilder getDialog() {
		return dialog;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the frame itself, so taps outside the two images don't
		// fall through to views underneath.
		return true;
	}
}
