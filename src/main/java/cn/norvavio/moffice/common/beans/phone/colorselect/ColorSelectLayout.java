package cn.norvavio.moffice.common.beans.phone.colorselect;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.spreadsheet.view.ColorPaletteAdapter;

/**
 * A colour chooser: an "automatic" (no colour) button beside a grid of 40 dp swatches, as many to a row as
 * the width takes, scrolling through the rows the height does not show; the chosen swatch carries a check mark.
 */
public class ColorSelectLayout extends LinearLayout {
  public interface OnColorItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
  }

  private final Button autoButton;
  private final GridView grid;
  private final ColorPaletteAdapter adapter;
  private final int[] colors;

  public ColorSelectLayout(Context context, int rows, int[] colors) {
    super(context);
    this.colors = colors;
    setOrientation(HORIZONTAL);
    autoButton = new Button(context);
    addView(autoButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    adapter = new ColorPaletteAdapter(context, colors);
    grid = new GridView(context);
    grid.setNumColumns(GridView.AUTO_FIT);
    grid.setColumnWidth((int) (40 * OfficeApp.density));
    grid.setAdapter(adapter);
    addView(grid, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
  }

  public Button getAutoButton() { return autoButton; }

  public void setAutoBtnOnClickListener(View.OnClickListener l) { autoButton.setOnClickListener(l); }

  public void setOnColorItemClickListener(final OnColorItemClickListener l) {
    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        l.onItemClick(parent, view, position, id);
      }
    });
  }

  /** Checks the swatch of this ARGB colour, or none when it is not offered. */
  public void setSelectedColor(int argb) {
    int index = -1;
    for (int i = 0; i < colors.length; i++) if (colors[i] == argb) index = i;
    adapter.setSelectedIndex(index);
    adapter.notifyDataSetChanged();
  }
}
