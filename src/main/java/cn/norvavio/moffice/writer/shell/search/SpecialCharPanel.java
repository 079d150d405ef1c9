package cn.norvavio.moffice.writer.shell.search;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import cn.norvavio.moffice.writer.Writer;

/**
 * The special characters a search can name: paragraph mark (^p), tab (^t), any character (^?),
 * any digit (^#), any letter (^$), manual line break (^l), page break (^m) and caret (^^).
 */
public class SpecialCharPanel {
    public interface OnCharSelectedListener {
        void onCharSelected(String text);
    }

    static final String[][] CHARS = {
        {"^p", "Paragraph mark"}, {"^t", "Tab"}, {"^?", "Any character"}, {"^#", "Any digit"},
        {"^$", "Any letter"}, {"^l", "Line break"}, {"^m", "Page break"}, {"^^", "Caret"},
    };
    private final Writer writer;
    private GridLayout panel;
    private OnCharSelectedListener listener;

    public SpecialCharPanel(Writer writer) {
        this.writer = writer;
    }

    /** The panel's view; a tap on an entry gives its code to the listener. */
    public View getPanelView(OnCharSelectedListener l) {
        listener = l;
        if (panel == null) {
            panel = new GridLayout(writer);
            panel.setColumnCount(2);
            panel.setBackgroundColor(0xFFF0F0F0);
            for (final String[] c : CHARS) {
                Button b = new Button(writer);
                b.setText(c[1]);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCharSelected(c[0]);
                        }
                    }
                });
                panel.addView(b);
            }
        }
        return panel;
    }
}
