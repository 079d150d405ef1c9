/*
 * Wraps a zoom panel that is inflated from a layout and holds back, fit-page and fit-content
 * buttons, decrease and increase buttons, and a seek bar. It owns no zoom state: callers attach a
 * click handler to each button through its own setter and push the zoom range and current level
 * into the seek bar.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.norvavio.moffice.R;

public class ZoomControlView extends LinearLayout {
    private Button backButton;
    private Button fitPageButton;
    private Button fitContentButton;
    private ImageButton decreaseButton;
    private ImageButton increaseButton;
    private SeekBar zoomSeekBar;

    public ZoomControlView(Context context) {
        this(context, null);
    }

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated buttons and seek bar children of this
        // LinearLayout, which the lookups below depend on.
        inflater.inflate(R.layout.writer_zoom, this, true);

        backButton = (Button) findViewById(R.id.writer_zoom_btn_cancel);
        fitPageButton = (Button) findViewById(R.id.writer_zoom_btn_fitpage);
        fitContentButton = (Button) findViewById(R.id.writer_zoom_btn_fitcontent);
        decreaseButton = (ImageButton) findViewById(R.id.writer_icon_zoom_decrease_btn);
        increaseButton = (ImageButton) findViewById(R.id.writer_icon_zoom_increase_btn);
        zoomSeekBar = (SeekBar) findViewById(R.id.writer_zoom_seek);
    }

    /**
     * Each listener setter replaces whatever listener that button had before.
     */
    public void setBackButtonListener(View.OnClickListener l) {
        this.backButton.setOnClickListener(l);
    }

    public void setDecreaseButtonListener(View.OnClickListener l) {
        this.decreaseButton.setOnClickListener(l);
    }

    public void setFitContentButtonListener(View.OnClickListener l) {
        this.fitContentButton.setOnClickListener(l);
    }

    public void setFitPageButtonListener(View.OnClickListener l) {
        this.fitPageButton.setOnClickListener(l);
    }

    public void setIncreaseButtonListener(View.OnClickListener l) {
        this.increaseButton.setOnClickListener(l);
    }

    /**
     * Set the maximum before the progress, because SeekBar clamps the progress to the current
     * maximum and a larger value set first would be cut down.
     */
    public void setSeekBarMax(int max) {
        this.zoomSeekBar.setMax(max);
    }

    public void setSeekBarProgress(int progress) {
        this.zoomSeekBar.setProgress(progress);
    }
}
