package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** Two tabs side by side, left and right; the pressed one is shown selected. */
public class TabNavigationBarLR extends LinearLayout {
    private final Button left;
    private final Button right;

    public TabNavigationBarLR(Context context) {
        this(context, null);
    }

    public TabNavigationBarLR(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        left = new Button(context);
        right = new Button(context);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setButtonPressed(0);
    }

    /** 0 the left tab, 1 the right. */
    public void setButtonPressed(int index) {
        left.setSelected(index == 0);
        right.setSelected(index == 1);
        left.setAlpha(index == 0 ? 1.0F : 0.6F);
        right.setAlpha(index == 1 ? 1.0F : 0.6F);
    }

    public void setLeftButtonOnClickListener(int textId, final OnClickListener l) {
        left.setText(textId);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonPressed(0);
                l.onClick(v);
            }
        });
    }

    public void setRightButtonOnClickListener(int textId, final OnClickListener l) {
        right.setText(textId);
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonPressed(1);
                l.onClick(v);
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
