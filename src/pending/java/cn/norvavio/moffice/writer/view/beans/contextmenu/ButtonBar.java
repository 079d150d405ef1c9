/*
 * Builds a horizontal context-menu strip of text buttons, one per ButtonItem in list order, with a
 * divider image between neighbours. The constructor inflates a layout resource, finds the
 * container inside it, scales the base sizes by screen density and then builds the buttons once,
 * so later changes to the list are not shown. Each button takes its item's id, and every click is
 * passed to the single listener set through setOnButtonItemClickListener.
 */
package cn.norvavio.moffice.writer.view.beans.contextmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.writer.view.beans.contextmenu.ContextMenuListeners.ButtonItemClickListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtil;

public class ButtonBar extends LinearLayout {
	private LinearLayout buttonContainer;
	private int buttonHeight = 38;
	private int buttonWidth = 67;
	private final float density;
	private ButtonItemClickListener listener;
	private View rootView;

	public ButtonBar(Context context, List<ButtonItem> buttonList) {
		super(context);
		// The layout is inflated without a parent and is only attached to this bar at the end of
		// the constructor.
		rootView = LayoutInflater.from(context).inflate(2130903126, null);
		buttonContainer = ((LinearLayout) rootView.findViewById(2131362227));
		items = buttonList;
		density = DisplayUtil.getDensity(context);
		// The base sizes are in dp and the cast truncates: at density 1.5 the height becomes 57 px
		// and the width becomes 100 px (100.5 truncated).
		buttonHeight = (int) (buttonHeight * density);
		buttonWidth = (int) (buttonWidth * density);

		buildButtons();
		addView(rootView);
	}

	private void buildButtons() {
		int size = items.size();

		LinearLayout.LayoutParams lp;
		Button b;
		for (int i = 0; i < size; i++) {
			b = new Button(getContext());
			b.setText(items.get(i).text);
			b.setTextColor(Color.WHITE);
			b.setTextSize(16.0F);
			b.setBackgroundDrawable(OfficeApp.getInstance().drawableManager.getButtonBackground());
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			b.setMinWidth(buttonWidth);
			b.setMinHeight(buttonHeight);

			b.setLayoutParams(lp);
			// The divider reuses the button's layout params, so it fills the strip's height too.
			ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundDrawable(OfficeApp.getInstance().drawableManager.getButtonDivider());
			imageView.setLayoutParams(lp);
			// a divider goes before every button except the first
			if (i > 0 && i <= size - 1) {
				buttonContainer.addView(imageView);
			}
			buttonContainer.addView(b);

			// The item id lets one shared listener tell the buttons apart through v.getId().
			b.setId(items.get(i).id);
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it can be set after construction, and
					// clicks before then are ignored.
					if (listener != null) {
						listener.onButtonItemClick(v);
					}
				}
			});
		}
	}

	public void setOnButtonItemClickListener(ButtonItemClickListener listener) {
		this.listener = listener;
	}

	public static final class ButtonItem {
		int id;
		String text;

		public ButtonItem(String title, int id_) {
			text = title;
			id = id_;
		}
	}

	/**
	 * This initializer runs before the constructor body, which then replaces the list with the one
	 * passed in.
	 */
	private List<ButtonItem> items = new ArrayList<ButtonItem>();
}
