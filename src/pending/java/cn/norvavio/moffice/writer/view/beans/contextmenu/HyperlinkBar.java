/*
 * Shows a single row holding a hyperlink icon and a TextView that renders the given url as a
 * tappable HTML link. Sizes are scaled by screen density. Taps on the text are passed to an
 * optional listener, the same way the context-menu buttons pass theirs.
 */
package cn.norvavio.moffice.writer.view.beans.contextmenu;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.writer.view.beans.contextmenu.ContextMenuListeners.ButtonItemClickListener;

import unnamed.TextFormatter;

public class HyperlinkBar extends LinearLayout implements View.OnClickListener {
	private Context context;
	private int iconSize = 38;
	private ButtonItemClickListener listener;

	private String url;

	public HyperlinkBar(Context context, String url) {
		super(context);

		this.context = context;
		this.url = url;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		float density = getResources().getDisplayMetrics().density;
		// The compound assignment truncates back to int, so 38 at density 2.0 becomes 76 px.
		iconSize *= density;

		ImageView icon = new ImageView(this.context);
		icon.setImageDrawable(OfficeApp.getInstance().drawableManager.getHyperlinkIcon());
		icon.setLayoutParams(new LayoutParams(iconSize, iconSize));
		addView(icon);

		TextView urlView = new TextView(this.context);
		// The url is HTML-escaped for both the href and the visible text, so characters such as <
		// or & are not parsed as markup by Html.fromHtml.
		urlView.setText(Html.fromHtml(TextFormatter.format("<a href=\"%s\">%s</a>",
				TextUtils.htmlEncode(this.url), TextUtils.htmlEncode(this.url))));
		// Without LinkMovementMethod the link span would not respond to touches.
		urlView.setMovementMethod(LinkMovementMethod.getInstance());
		// This padding is in raw pixels and is not scaled by density, unlike the icon.
		urlView.setPadding(10, 0, 0, 0);
		urlView.setOnClickListener(this);
		addView(urlView);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onButtonItemClick(v);
		}
	}

	public void setOnButtonItemClickListener(ButtonItemClickListener listener) {
		this.listener = listener;
	}

}
