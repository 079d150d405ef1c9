/*
 * Drives a zoom panel inflated from writer_zoom. A seek bar holds the zoom level from 0 to its
 * max, and the zoom-in and zoom-out buttons move it by the key progress increment, which defaults
 * to a fifth of the max. Changes are passed to the ZoomListener, which also supplies the fit-page
 * and fit-content levels and handles cancel. After each change, updateZoomButtons turns zoom-out
 * off at 0 and zoom-in off at the max. Without a listener, the buttons do nothing.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.norvavio.moffice.R;

/**
 * 缩放控制界面
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {
	
	private Button fitContentButton;
	
	private Button fitPageButton;
	
	private Button cancelButton;
	
	private ImageButton zoomInButton;
	
	private ImageButton zoomOutButton;
	
	private SeekBar zoomSeekBar;
	
	private ZoomListener zoomListener;

	public ZoomControlView(Context context) {
		this(context, null);		
	}
	
	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.writer_zoom, this, true);
        
        cancelButton = (Button) findViewById(R.id.writer_zoom_btn_cancel);
        fitPageButton = (Button) findViewById(R.id.writer_zoom_btn_fitpage);
        fitContentButton = (Button) findViewById(R.id.writer_zoom_btn_fitcontent);
        zoomOutButton = (ImageButton) findViewById(R.id.writer_icon_zoom_decrease_btn);
        zoomInButton = (ImageButton) findViewById(R.id.writer_icon_zoom_increase_btn);
        zoomSeekBar = (SeekBar) findViewById(R.id.writer_zoom_seek);
        
        cancelButton.setOnClickListener(this);
        fitPageButton.setOnClickListener(this);
        fitContentButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomSeekBar.setOnSeekBarChangeListener(seekBarListener);
        
        // The step starts at a fifth of the layout's max by integer division: a max of 100 gives
        // 20, and any max below 5 gives 0, which makes the step buttons do nothing.
        zoomSeekBar.setKeyProgressIncrement(zoomSeekBar.getMax()/5);
	}
	
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		// Only user drags are reported to the listener. Setting progress from code, as the fit
		// buttons and setZoom do, still updates the buttons but sends no notice. The seek bar
		// calls this only when the value actually changes.
		@Override
		public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
			updateZoomButtons();
			if (zoomListener != null) {
				if (fromTouch) {
					zoomListener.onZoomChanged(progress);
				}
			}
		}
	};
	
	/**
	 * Each branch acts only when the state changes. At 0, zoom-out goes off and zoom-in on; at the
	 * max, the reverse happens; strictly between them, both are on.
	 */
	private void updateZoomButtons() {
		if (zoomSeekBar.getProgress() <= 0 && zoomOutButton.isEnabled()) {
			zoomOutButton.setEnabled(false);
			if (!zoomInButton.isEnabled()) 
				zoomInButton.setEnabled(true);
		} else if (zoomSeekBar.getProgress() >= zoomSeekBar.getMax() && zoomInButton.isEnabled()) {
			zoomInButton.setEnabled(false);
			if (!zoomOutButton.isEnabled()) 
				zoomOutButton.setEnabled(true);
		} else if (zoomSeekBar.getProgress() < zoomSeekBar.getMax() && zoomSeekBar.getProgress() > 0) {
			if (!zoomOutButton.isEnabled()) 
				zoomOutButton.setEnabled(true);
			if (!zoomInButton.isEnabled())
				zoomInButton.setEnabled(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (zoomListener != null) {
			switch (v.getId()) {
			case R.id.writer_zoom_btn_cancel:
				zoomListener.onZoomCancel();
				break;
			case R.id.writer_zoom_btn_fitpage:
				// The fit level is applied to the seek bar only; onZoomChanged is not called for
				// it, since the change does not come from touch.
				zoomSeekBar.setProgress(zoomListener.getFitPageZoom());
				updateZoomButtons();
				break;
			case R.id.writer_zoom_btn_fitcontent:
				zoomSeekBar.setProgress(zoomListener.getFitContentZoom());
				updateZoomButtons();
				break;
			case R.id.writer_icon_zoom_decrease_btn:
				// setProgress clamps to the range 0 to max, so the reported value is the clamped
				// one: with progress 10 and step 20, zooming out gives 0, not -10.
				zoomSeekBar.setProgress(zoomSeekBar.getProgress() - zoomSeekBar.getKeyProgressIncrement());
				zoomListener.onZoomChanged(zoomSeekBar.getProgress());
				updateZoomButtons();
				break;
			case R.id.writer_icon_zoom_increase_btn:
				zoomSeekBar.setProgress(zoomSeekBar.getProgress() + zoomSeekBar.getKeyProgressIncrement());
				zoomListener.onZoomChanged(zoomSeekBar.getProgress());
				updateZoomButtons();
				break;
			}
		}
	}
	
	public void setFitContentEnable(boolean enable) {
		fitContentButton.setEnabled(enable);
	}
	
	public void setFitContentVisibility(int visibility) {
		fitContentButton.setVisibility(visibility);
	}
	
	public void setFitPageEnable(boolean enable) {
		fitPageButton.setEnabled(enable);
	}
	
	public void setFitPageVisibility(int visibility) {
		fitPageButton.setVisibility(visibility);
	}
	
	public void setBackBtnBackground(int resId) {
		cancelButton.setBackgroundResource(resId);
	}
	
	/**
	 * The step is reset together with the max, so any step from setZoomStep is lost; call
	 * setZoomStep after this.
	 */
	public void setMaxZoom(int max) {
		zoomSeekBar.setMax(max);
		zoomSeekBar.setKeyProgressIncrement(max / 5);
	}
	
	/**
	 * Moves the bar without calling onZoomChanged; only the zoom buttons are updated.
	 */
	public void setZoom(int zoom) {
		zoomSeekBar.setProgress(zoom);
	}
	
	public void setZoomStep(int step) {
		zoomSeekBar.setKeyProgressIncrement(step);
	}
	
	public void setZoomListener(ZoomListener l) {
		this.zoomListener = l;
	}
	
	public interface ZoomListener {
		void onZoomCancel();
		
		void onZoomChanged(int zoom);
		
		int getFitPageZoom();
		
		int getFitContentZoom();
	}
}
