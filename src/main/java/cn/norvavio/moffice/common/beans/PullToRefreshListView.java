/*
 * Wraps a ListView in a ViewGroup that adds a pull-down header for refreshing. The header is laid
 * out just above this view's top edge. While the list is at its start, downward drags grow
 * pullOffset, and dispatchDraw shifts the header and list down by that amount so the header shows.
 * refreshState goes from 0 (pulling) to 1 (pulled past the header height) to 2 (refreshing) as the
 * drag goes on and ends. In state 2 the OnRefreshListener gets refreshFinishedCallback, and
 * calling it resets the header. Touch coordinates are shifted by the same offset before they reach
 * the list.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norvavio.moffice.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshListView extends ViewGroup {

    ListView listView;
    View headerView;
    /**
     * Measured header height, read again in every onLayout; it is both the pull threshold and the
     * offset the content rests at while refreshing.
     */
    int headerHeight;
    TextView headerText, updatedAtText;
    ImageView arrowImage;
    ProgressBar progressBar;
    RotateAnimation flipUpAnimation, flipDownAnimation;
    /**
     * pullOffset is how far, in pixels, children are drawn below their laid-out place and never
     * goes negative; lastTouchY is the previous event's y, so each move adds only its own delta.
     */
    float pullOffset = 0, lastTouchY = 0;
    OnRefreshListener refreshListener;
    boolean canPull = true;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 0 means idle or pulled less than headerHeight, 1 means pulled past it so release will
     * refresh, and 2 means refreshing until refreshFinishedCallback runs.
     */
    int refreshState = 0;
    
    public PullToRefreshListView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
        // The inner list is built from this view's own attributes, so list attributes set in XML
        // on this view apply to it.
        listView = new ListView(context, attrs);
        addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// keep the list pinned to the top while a refresh is running
				if (refreshState == 2) {
					view.setSelection(0);
				}
			}
        });
        
        // Flip up turns the arrow from 0 to -180 degrees about its centre and flip down turns it
        // back; fillAfter keeps the end angle after the 250 ms run, so the arrow stays flipped for
        // as long as state 1 lasts.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);
        
        // The parent is passed only to get layout params and the view is not attached here; it is
        // added last, so it becomes the second child after the list.
        headerView = LayoutInflater.from(context).inflate(R.layout.documents_filebrowser_pulltorefresh_header, this, false);
        headerText = (TextView)headerView.findViewById(R.id.fb_pulltorefresh_text);
        arrowImage = (ImageView)headerView.findViewById(R.id.fb_pulltorefresh_image);
        progressBar = (ProgressBar)headerView.findViewById(R.id.fb_pulltorefresh_progress);
        updatedAtText = (TextView)headerView.findViewById(R.id.fb_pulltorefresh_updated_at);
        
        arrowImage.setMinimumHeight(50);
        updatedAtText.setText(dateFormat.format(new Date()));
        addView(headerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

	/**
	 * Returns to state 0 with offset 0, the pull prompt, the arrow image put back (starting a
	 * refresh clears it) and the progress bar hidden. Only when FromCallback is true is the
	 * current time written into updatedAtText; the no-listener path passes false, so the time
	 * stays as it was.
	 */
	private void resetHeader(boolean FromCallback) {
		if (FromCallback) {
			updatedAtText.setText(dateFormat.format(new Date()));
		}

		pullOffset = 0;
		refreshState = 0;
		headerText.setText(R.string.fb_pulldown_can_update);
		arrowImage.setImageResource(R.drawable.documents_pulltorefresh_arrow);
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
        invalidate();
	}
	
	public interface RefreshFinishedCallback {
		void onRefreshFinished(boolean needUpdateTime);
	}
	
	/**
	 * Handed to the listener on each refresh; until the listener calls it, refreshState stays 2
	 * and new pulls are ignored. It changes views, so it must be called on the UI thread.
	 */
	RefreshFinishedCallback refreshFinishedCallback = new RefreshFinishedCallback() {
		public void onRefreshFinished(boolean needUpdateTime) {
			resetHeader(needUpdateTime);
		}
    };
    	
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only while pulled: the header background fills the strip from the top down to
        // pullOffset. Children are then drawn with the canvas moved down by pullOffset, which
        // brings the header (laid out at negative y) into that strip and pushes the list below it.
        // The translate is undone afterwards.
        if (pullOffset > 0) {
            Drawable backColor = headerView.getBackground();
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), pullOffset);
	        backColor.draw(canvas);
	        canvas.restore();
	        canvas.translate(0, pullOffset);
            super.dispatchDraw(canvas);
            canvas.translate(0, -pullOffset);
        } else {
            super.dispatchDraw(canvas);
        }
    }
        
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With pulling turned off, events reach the children unchanged, without the offset shift
		// at the end.
		if (!canPull)
			return super.dispatchTouchEvent(ev);
	    // Offset in force before this event; used at the end to map the touch into the list's
	    // shifted frame.
	    float prevoffset = pullOffset;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		    case MotionEvent.ACTION_DOWN: {
		    	lastTouchY = ev.getY();
		    	break;
		    }
		    case MotionEvent.ACTION_MOVE: {
		    	// Pulls only when the list is at its very start, meaning the first item is visible
		    	// with its top not above the view or the list has no children, and never during a
		    	// refresh.
		    	if (listView.getFirstVisiblePosition() == 0 && (listView.getChildCount() <= 0 || listView.getChildAt(0).getTop() >= 0)
		    			&& refreshState != 2) {
			    	// The content follows at 0.7 of the finger, so a 100 px drag moves it 70 px.
			    	// An upward drag subtracts, and the clamp below stops it at 0.
			    	pullOffset += (ev.getY() - lastTouchY) * 0.7f;
			    	if (pullOffset < 0) {
			    		pullOffset = 0;
			    	}
			    	if (pullOffset > 0) {
				    	// Each crossing of headerHeight switches between states 0 and 1 once,
				    	// updating the prompt and flipping the arrow. For example, with
				    	// headerHeight 60, an offset rising from 50 to 70 turns state 0 into 1.
				    	if (pullOffset > headerHeight) {
				    		if (refreshState == 0) {
					    		refreshState = 1;
								headerText.setText(R.string.fb_release_can_update);
								arrowImage.clearAnimation();
								arrowImage.startAnimation(flipUpAnimation);
				    		}
				    	} else {
				    		if (refreshState == 1) {
				    			refreshState = 0;
								headerText.setText(R.string.fb_pulldown_can_update);
								arrowImage.clearAnimation();
								arrowImage.startAnimation(flipDownAnimation);
				    		}
				    	}
		
			    		// The move is also passed on to the list; selecting item 0 again stops the
			    		// list from scrolling while the drag is used for the header.
			    		listView.setSelection(0);
			    	}
			    	invalidate();
		    	}
		        // Updated on every move, even when not pulling, so a pull that begins mid-drag
		        // counts only the motion made after the list reached its top.
		        lastTouchY = ev.getY();
	            break;
		    }
		    case MotionEvent.ACTION_UP: {
		    	// During a refresh the offset stays at headerHeight until the callback resets it.
		    	if (refreshState == 2) {
		    		break;
		    	}
		    	
		    	// Released past the threshold, the content settles at exactly headerHeight (70
		    	// becomes 60) and the refresh starts if a listener is set; without one the header
		    	// resets at once. Released short of it, the content snaps back to 0.
		    	if (pullOffset > headerHeight) {
		    		pullOffset = headerHeight;
		    		listView.setSelection(0);
		    		
		    		if (refreshListener != null) {
				    	refreshState = 2;
				    	arrowImage.setVisibility(View.GONE);
				    	arrowImage.setImageDrawable(null);
				    	progressBar.setVisibility(View.VISIBLE);
				    	headerText.setText(R.string.fb_loading);
				    	refreshListener.onRefresh(refreshFinishedCallback);
		    		} else {
		    			resetHeader(false);
		    		}
		    		invalidate();
		    	} else {
		    		pullOffset = 0;
		    		invalidate();
		    	}
	    		break;
		    }
		    case MotionEvent.ACTION_CANCEL: {
		    	// A cancelled gesture drops the offset to 0 but leaves refreshState as it is.
		    	pullOffset = 0;
	            invalidate();
		    	break;
		    }
		}

    	// The list is drawn lower by the offset, so the touch is moved up by the offset from
    	// before this event; with offset 60, a touch at y 100 reaches the list as y 40.
    	ev.setLocation(ev.getX(), ev.getY() - prevoffset);
		return super.dispatchTouchEvent(ev);
	}

	public void setCanPull(boolean canPull) {
		this.canPull = canPull;
	}

    public interface OnRefreshListener {
        void onRefresh(RefreshFinishedCallback cb);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
    	refreshListener = listener;
    }
    
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The header sits wholly above the top edge, from -headerHeight to 0, so it shows only
		// when dispatchDraw translates the canvas; the list fills this view.
		headerHeight = headerView.getMeasuredHeight();
		headerView.layout(0, -headerHeight, r - l, 0);
		listView.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so the header's measured height is ready for onLayout; this
		// view then sizes itself from the parent's specs.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * These methods forward to the inner list, which is not otherwise reachable from outside.
	 */
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Replaces the list's single scroll listener, including the one set in the constructor that
	 * keeps the list at the top during a refresh.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public void setSelectionFromTop(int position, int y) {
		listView.setSelectionFromTop(position, y);
	}

}
