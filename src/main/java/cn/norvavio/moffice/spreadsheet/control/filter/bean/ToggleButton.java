/*
 * A horizontal two-sided switch built from two equal-width TextViews, with leftSelected as its
 * only state and show() repainting both sides from it. A tap on the side already selected does
 * nothing, while a tap on the other side selects it and then tells the listener. selectLeft and
 * selectRight change the state without telling the listener.
 */
package cn.norvavio.moffice.spreadsheet.control.filter.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A two-sided switch (the custom filter's "and" / "or"): one side is selected at a time. */
public class ToggleButton extends LinearLayout {
  public interface OnToggleListener {
    void onToggleLeft();

    void onToggleRight();
  }

  private final TextView left;
  private final TextView right;
  private boolean leftSelected = true;
  private OnToggleListener listener;

  public ToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    left = new TextView(context);
    right = new TextView(context);
    // A width of 0 with weight 1 on both sides splits the width evenly between them.
    addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    left.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { if (!leftSelected) { selectLeft(); if (listener != null) listener.onToggleLeft(); } }
    });
    right.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { if (leftSelected) { selectRight(); if (listener != null) listener.onToggleRight(); } }
    });
    // Run once here so the initial left selection is drawn before any tap.
    show();
  }

  public void setLeftText(String text) { left.setText(text); }

  public void setRightText(String text) { right.setText(text); }

  public void setOnToggleListener(OnToggleListener l) { listener = l; }

  public boolean isLeftSelected() { return leftSelected; }

  public void selectLeft() { leftSelected = true; show(); }

  public void selectRight() { leftSelected = false; show(); }

  private void show() {
    left.setSelected(leftSelected);
    right.setSelected(!leftSelected);
    // The unselected side gets colour 0, which is fully transparent and clears its background.
    left.setBackgroundColor(leftSelected ? 0xFF3B7DDD : 0);
    right.setBackgroundColor(leftSelected ? 0 : 0xFF3B7DDD);
  }
}
