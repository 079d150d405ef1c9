/*
 * Inflates a font toolbar into this bar and turns taps on its five sections into calls on one
 * Listener. Size and colour taps pass the tapped section so the listener has a view to anchor to;
 * without a listener set, taps are ignored.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

public class TypefaceBarView extends LinearLayout implements View.OnClickListener{

	public View toolbarView;
	public LinearLayout fontSizeLayout;
	public LinearLayout fontBoldLayout;
	public LinearLayout fontItalicLayout;
	public LinearLayout fontUnderlineLayout;
	public LinearLayout fontColorLayout;
	public Button fontSizeButton;
	
	/**
	 * The two callbacks that take a View receive the tapped view; the rest take nothing.
	 */
	public interface Listener {
		public void onFontSizeClick(View anchor);
		public void onFontColorClick(View anchor);
		public void onBoldClick();
		public void onItalicClick();
		public void onUnderlineClick();
	}
	
	private Listener listener;
	public final void setListener(Listener listener) {
		this.listener = listener;
	}
	
	
	public TypefaceBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent, then added at MATCH_PARENT (-1) in both directions; the
		// layout's root must be a LinearLayout or the cast throws.
		toolbarView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.et_toolbar_typeface_layout, null);
		this.addView(toolbarView,-1,-1);

		// Each id must exist in that layout with the matching type, or the cast or the following
		// setOnClickListener call fails.
		fontSizeLayout = (LinearLayout)toolbarView.findViewById(R.id.et_main_toolbar_font_size);
		fontBoldLayout = (LinearLayout)toolbarView.findViewById(R.id.et_main_toolbar_font_bold);
		fontItalicLayout = (LinearLayout)toolbarView.findViewById(R.id.et_main_toolbar_font_italic);
		fontUnderlineLayout = (LinearLayout)toolbarView.findViewById(R.id.et_main_toolbar_font_underline);
		fontColorLayout = (LinearLayout)toolbarView.findViewById(R.id.et_main_toolbar_font_color);
		fontSizeButton = (Button)toolbarView.findViewById(R.id.et_main_toolbar_font_size_btn);
		
		// A non-clickable button lets its touches reach the enclosing size section, which holds
		// the click listener.
		fontSizeButton.setClickable(false);
		fontSizeLayout.setOnClickListener(this);
		fontBoldLayout.setOnClickListener(this);
		fontItalicLayout.setOnClickListener(this);
		fontUnderlineLayout.setOnClickListener(this);
		fontColorLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			// Views are matched by identity against the stored fields; a click from any other view
			// falls through every branch.
			if(v == fontSizeLayout || v == fontSizeButton){
				listener.onFontSizeClick(v);
			}else if(v == fontBoldLayout){
				listener.onBoldClick();
			}else if(v == fontItalicLayout){
				listener.onItalicClick();
			}else if(v == fontUnderlineLayout){
				listener.onUnderlineClick();
			}else if(v == fontColorLayout){
				listener.onFontColorClick(v);
			}
		}
		
	}

  // --- members the callers use (added) ---
  public android.view.View fontDecreaseButton;
  public android.view.View fontIncreaseButton;
  public android.view.View fontNameButton;
  public android.view.View moreAdjustButton;
  // --- end ---
}
