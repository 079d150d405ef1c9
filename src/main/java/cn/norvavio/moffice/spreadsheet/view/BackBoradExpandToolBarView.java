/*
 * Shows a row of phone, email, message and arrow icons under the cell text. The arrow toggles a
 * collapsible group of icons with an animation, and phone and email clicks are handed to a
 * PhoneOrMsgHelper. The phone icon appears only when updateSimState last found a ready SIM.
 * BackBoardView saves and restores the expand state through isExpanded and setExpanded across
 * layout swaps.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.ui.ToolbarAnimator;

public class BackBoradExpandToolBarView extends LinearLayout implements
		View.OnClickListener {

	private View contentView;
	private LinearLayout changePartLayout;// Layout含有一部分Icon布局
	private ImageView phoneIcon;
	private ImageView emailIcon;
	private ImageView msgIcon;
	private ImageView arrowIcon;
	private PhoneOrMsgHelper listener;
	/**
	 * false until updateSimState runs; updateVisibility reads it on every refresh.
	 */
	private boolean hasSim;

	/**
	 * Implemented by the panel that owns the cell text used for dialing and email.
	 */
	public interface PhoneOrMsgHelper {
		public void dialPhone();

		public void sendEmail();
	}

	private boolean expanded;

	public BackBoradExpandToolBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = (LinearLayout) inflater.inflate(
				R.layout.et_backboard_expand_toolbar_view, null);
		addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		changePartLayout = (LinearLayout) findViewById(R.id.et_backboard_changepart);
		phoneIcon = (ImageView) findViewById(R.id.et_backboard_phone);
		emailIcon = (ImageView) findViewById(R.id.et_backboard_email);
		msgIcon = (ImageView) findViewById(R.id.et_backboard_msg);
		arrowIcon = (ImageView) findViewById(R.id.et_backboard_arrows);

		phoneIcon.setOnClickListener(this);
		emailIcon.setOnClickListener(this);
		msgIcon.setOnClickListener(this);
		arrowIcon.setOnClickListener(this);

		expanded = false;
		updateVisibility(expanded);
	}

	/**
	 * The collapsible group follows expand, while the phone icon follows hasSim.
	 */
	private void updateVisibility(boolean expand) {
		phoneIcon.setVisibility(hasSim ? VISIBLE : GONE);

		changePartLayout.setVisibility(expand ? VISIBLE : GONE);
	}

	/**
	 * The right-arrow drawable marks the expanded state and the left-arrow drawable the collapsed
	 * state.
	 */
	private void updateArrowIcon(boolean right) {
		if (right) {
			arrowIcon.setBackgroundResource(R.drawable.et_backboard_right_arrows_selector);
		} else {
			arrowIcon.setBackgroundResource(R.drawable.et_backboard_left_arrows_selector);
		}
	}

	/**
	 * 根据SIM卡的状态更新,判断是否含有SIM卡
	 */
	public final void updateSimState() {
		TelephonyManager manager = (TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts as a SIM being present.
		if (TelephonyManager.SIM_STATE_READY == manager.getSimState()) {
			hasSim = true;
		} else {
			hasSim = false;
		}
	}

	public final boolean isExpanded() {
		return expanded;
	}

	/**
	 * Applies the state without animation, unlike a click on the arrow.
	 */
	public final void setExpanded(boolean expand) {
		expanded = expand;
		updateVisibility(expand);
		updateArrowIcon(expanded);
	}

	@Override
	public void onClick(View v) {
		if (v == phoneIcon) {
			if (listener != null) {
				listener.dialPhone();
			}
		} else if (v == emailIcon) {
			if (listener != null) {
				listener.sendEmail();
			}
		} else if (v == msgIcon) {
			if (listener != null) {

			}
		} else if (v == arrowIcon) {
			// A click on the arrow flips the state, refreshes icons and animates the group open or
			// closed.
			expanded = !expanded;
			updateVisibility(expanded);
			updateArrowIcon(expanded);

			if (expanded) {
				ToolbarAnimator.expand(arrowIcon, changePartLayout);
			} else {
				ToolbarAnimator.collapse(arrowIcon, changePartLayout);
			}
		}

	}

	/**
	 * Without a helper, phone and email clicks do nothing.
	 */
	public void setPhoneOrMsgHelper(PhoneOrMsgHelper listener) {
		this.listener = listener;
	}

	public void setShowOtherIcon(boolean show) {
		// The flag, visibility and arrow all change together.
		setExpanded(show);
	}

}
