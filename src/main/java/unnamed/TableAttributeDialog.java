/*
 * Builds the whole dialog in its constructor as a vertical box inside a scroll view and wires each
 * control straight to the TableHandler. The six border checkboxes hold the one border state: each
 * change sends borderBits to the handler and redraws the style previews, which read the same boxes
 * back through the BorderOptions methods. Shading is staged in shade and the shade preview and
 * reaches the handler only when its apply button is pressed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.table.attribute.Preview;
import cn.norvavio.moffice.writer.view.table.attribute.PreviewGroup;
import cn.norvavio.moffice.writer.view.table.attribute.ShadePreview;

/**
 * The table attribute dialog of the caret's table: style gallery (with the borders chosen),
 * borders, shading of the cell, row, column or table with its preview, and row and merge edits.
 */
final class TableAttributeDialog extends Dialog implements PreviewGroup.BorderOptions {
    /**
     * -1 stands for no shading; the preview shows it as white while the handler receives -1.
     */
    private static final int[] SHADES = {-1, 0xD9D9D9, 0xFFFF99, 0xDCE6F1};
    private static final int[] SHADE_NAMES = {R.string.writer_table_shade_none, R.string.writer_table_shade_gray,
            R.string.writer_table_shade_yellow, R.string.writer_table_shade_blue};
    private static final int[] APPLY_NAMES = {R.string.writer_table_apply_cell, R.string.writer_table_apply_row,
            R.string.writer_table_apply_column, R.string.writer_table_apply_table};
    /**
     * Checkbox i controls bit 1 << i, so this order fixes the bit layout borderBits builds.
     */
    private static final int[] BORDER_NAMES = {R.string.writer_table_border_top, R.string.writer_table_border_left,
            R.string.writer_table_border_bottom, R.string.writer_table_border_right,
            R.string.writer_table_border_inside_h, R.string.writer_table_border_inside_v};

    private final TableHandler handler;
    private final CheckBox[] borders = new CheckBox[6];
    private final PreviewGroup styles;
    private final ShadePreview shadePreview;
    /**
     * Stays -1 until a colour is picked, so applying at once sends no shading.
     */
    private int shade = -1;

    TableAttributeDialog(Context context, final TableHandler handler) {
        super(context);
        this.handler = handler;
        setTitle(R.string.writer_table_attribute);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        // 8 dp in pixels, e.g. 16 at density 2; it scales the gaps and the preview sizes.
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);

        final StyleProvider provider = new StyleProvider();
        // Created before the checkboxes, so previews drawn now see borders[0] null and show every
        // border.
        styles = new PreviewGroup(context, provider, this);
        styles.setLayoutStyle(0, provider.getStyleIds().length); // one row that fits the dialog's width
        styles.setPreviewGap(pad, pad);
        styles.setPreviewMinDimenson(pad * 6, pad * 5);
        styles.setItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every preview's selection so only the clicked one stays marked.
                for (int id : provider.getStyleIds()) {
                    styles.findPreview(id).setSelected(false);
                }
                v.setSelected(true);
                handler.applyStyle(provider, ((Preview) v).getStyleId());
            }
        });
        box.addView(label(R.string.writer_table_styles));
        box.addView(styles);

        box.addView(label(R.string.writer_table_borders));
        int bits = handler.getBorders();
        for (int i = 0; i < borders.length; i++) {
            borders[i] = new CheckBox(getContext());
            borders[i].setText(BORDER_NAMES[i]);
            // Checked before the listener is attached, so the initial state is not sent back to
            // the handler.
            borders[i].setChecked((bits & (1 << i)) != 0);
            borders[i].setOnCheckedChangeListener((b, checked) -> {
                // Each toggle sends the full six-bit mask, not just the changed bit.
                handler.setBorders(borderBits());
                styles.refreshPreviews();
            });
            box.addView(borders[i]);
        }

        box.addView(label(R.string.writer_table_shading));
        shadePreview = new ShadePreview(context, null);
        shadePreview.setShadeColor(0xFFFFFF);
        box.addView(shadePreview, new LinearLayout.LayoutParams(pad * 12, pad * 8));
        final RadioGroup applyTo = new RadioGroup(context);
        for (int i = 0; i < APPLY_NAMES.length; i++) {
            RadioButton b = new RadioButton(getContext());
            // Ids start at 1; the listener subtracts 1 to give 0 cell, 1 row, 2 column, 3 table.
            b.setId(i + 1);
            b.setText(APPLY_NAMES[i]);
            applyTo.addView(b);
        }
        applyTo.setOnCheckedChangeListener((g, id) -> shadePreview.setApplyTo(id - 1));
        // Fires the listener just set, so the preview starts on cell.
        applyTo.check(1);
        box.addView(applyTo);
        LinearLayout colors = new LinearLayout(context);
        colors.setOrientation(LinearLayout.VERTICAL); // one row of four leaves no room for the last ones
        for (int i = 0; i < SHADES.length; i++) {
            final int color = SHADES[i];
            colors.addView(button(SHADE_NAMES[i], v -> {
                shade = color;
                // Only the preview and shade change here; the handler is not called.
                shadePreview.setShadeColor(color < 0 ? 0xFFFFFF : color);
            }));
        }
        box.addView(colors);
        box.addView(button(R.string.writer_table_apply_shading,
                v -> handler.setShading(shade, shadePreview.getApplyTo())));

        box.addView(label(R.string.writer_table_rows));
        box.addView(button(R.string.writer_table_insert_above, v -> handler.insertRow(false)));
        box.addView(button(R.string.writer_table_insert_below, v -> handler.insertRow(true)));
        box.addView(button(R.string.writer_table_delete_row, v -> {
            handler.deleteRow();
            // Deleting a row closes the dialog; inserts and merges leave it open.
            dismiss();
        }));
        box.addView(button(R.string.writer_table_merge, v -> handler.mergeCells()));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(box);
        setContentView(scroll);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // a usable width
    }

    private TextView label(int text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        return t;
    }

    private Button button(int text, View.OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(l);
        return b;
    }

    int borderBits() {
        int bits = 0;
        for (int i = 0; i < borders.length; i++) {
            // Checkboxes are created one by one, so slots not yet filled count as unchecked.
            if (borders[i] != null && borders[i].isChecked()) {
                bits |= 1 << i;
            }
        }
        return bits;
    }

    private boolean border(int bit) {
        // Until the first checkbox exists every border reads as on; after that the TableHandler
        // mask must share the bit position that borderBits gives the matching checkbox.
        return borders[0] == null || (borderBits() & bit) != 0;
    }

    @Override
    public boolean isLeftBorder() {
        return border(TableHandler.BORDER_LEFT);
    }

    @Override
    public boolean isRightBorder() {
        return border(TableHandler.BORDER_RIGHT);
    }

    @Override
    public boolean isTopBorder() {
        return border(TableHandler.BORDER_TOP);
    }

    @Override
    public boolean isBottomBorder() {
        return border(TableHandler.BORDER_BOTTOM);
    }

    @Override
    public boolean isInsideHorizontal() {
        return border(TableHandler.BORDER_INSIDE_H);
    }

    @Override
    public boolean isInsideVertical() {
        return border(TableHandler.BORDER_INSIDE_V);
    }
}
