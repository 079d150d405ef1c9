/*
 * Builds a horizontal bar of two buttons that share the width equally and keeps their selected
 * state and text colour in step, so at most one looks pressed. Each button's click goes through a
 * wrapper that first marks that button pressed and then passes the click to the caller's listener.
 * setButtonPressed can also be called directly to change the look without firing any listener.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** A bar of two buttons, left and right, of which one shows as pressed (the current page). */
public class TabNavigationBarLR extends LinearLayout {
    private final Button left;
    private final Button right;

    public TabNavigationBarLR(Context context) {
        this(context, null);
    }

    public TabNavigationBarLR(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        left = new Button(context);
        right = new Button(context);
        // Zero width with weight 1 on both buttons splits the bar evenly, however long their texts
        // are.
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Starts with the left button marked, so a new bar never shows both buttons unselected.
        setButtonPressed(0);
    }

    /** 0 marks the left button, 1 the right one. */
    public void setButtonPressed(int index) {
        // Any index other than 0 or 1 leaves both buttons unselected and grey.
        left.setSelected(index == 0);
        right.setSelected(index == 1);
        left.setTextColor(index == 0 ? Color.BLACK : Color.GRAY);
        right.setTextColor(index == 1 ? Color.BLACK : Color.GRAY);
    }

    public void setLeftButtonOnClickListener(int textId, final View.OnClickListener l) {
        left.setText(textId);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The look changes before the caller's listener runs, so the listener already sees
                // the new pressed state; a null listener still switches the button.
                setButtonPressed(0);
                if (l != null) l.onClick(v);
            }
        });
    }

    public void setRightButtonOnClickListener(int textId, final View.OnClickListener l) {
        right.setText(textId);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonPressed(1);
                if (l != null) l.onClick(v);
            }
        });
    }

    public Button getLeftButton() {
        return left;
    }

    public Button getRightButton() {
        return right;
    }
}
