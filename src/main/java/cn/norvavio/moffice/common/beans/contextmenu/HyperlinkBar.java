/*
 * Shows a horizontal row of a themed link icon and a text view that displays the given URL as a
 * tappable HTML link. The icon size is converted from dp to pixels, and clicks on the text view
 * are passed on to the listener set by setOnButtonItemClickListener, if any.
 */
package cn.norvavio.moffice.common.beans.contextmenu;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.ThemeResources;

import unnamed.DeviceScreen;
import unnamed.StringUtils;

/**
 * hyperlink menu
 * */
public class HyperlinkBar extends LinearLayout implements View.OnClickListener{

	private ItemClickListener itemClickListener;
	private int iconSize=45;
	
	Context context;
	
	private String url;
	
	public HyperlinkBar(Context context,String url){
		super(context);
		
		this.context=context;
		this.url=url;
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		// 45 dp becomes 67 pixels at density 1.5, as the cast drops the fraction.
		iconSize=(int) (iconSize*DeviceScreen.getDisplayMetrics().density);
		
		ImageView icon=new ImageView(this.context);
		icon.setImageDrawable(ThemeResources.getInstance().getHyperlinkIcon());
		addView(icon, new LayoutParams(iconSize, iconSize));
		
		TextView textView=new TextView(this.context);
		
		
		
		// 转义后再拼入HTML,避免链接内容改变标记
		String encodedUrl=TextUtils.htmlEncode(this.url);
		String link=StringUtils.format("<a href=\"%s\">%s</a>", encodedUrl,encodedUrl);
		textView.setText(Html.fromHtml(link));
		
		// LinkMovementMethod lets the link span react to taps; the text view also forwards its own
		// clicks through onClick.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setPadding(10, 0, 3, 0);
		textView.setOnClickListener(this);
		addView(textView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	@Override
	public void onClick(View v) {
		// Clicks made before a listener is set are dropped.
		if(itemClickListener!=null)
			itemClickListener.onItemClick(v);
	}


	/**
	 * @param onButtonItemClickListener the onButtonItemClickListener to set
	 */
	public void setOnButtonItemClickListener(ItemClickListener onButtonItemClickListener) {
		this.itemClickListener = onButtonItemClickListener;
	}
	


}
