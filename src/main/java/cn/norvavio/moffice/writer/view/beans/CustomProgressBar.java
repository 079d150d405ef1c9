/*
 * Shows a centred overlay that blocks touches and draws determinate progress as an image stretched
 * across a container, with an optional percent label. The bar hides itself when progress reaches
 * the maximum or the source is paused. A ProgressSource pushes changes through update, which
 * copies the pause state and progress. setProgress stores the value and posts updateTask to a
 * handler on the main looper, and refresh does the drawing on that thread. The bar starts
 * invisible, and dismiss both hides it and drops any queued updateTask.
 */
package cn.norvavio.moffice.writer.view.beans;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomProgressBar extends FrameLayout implements ProgressSource.ProgressObserver
{
	/**
	 * Defaults to 20. update treats 20 as "not yet set" and adopts the source's maximum only then.
	 */
	int maxProgress;
	int progress;
    ProgressBar progressBar;
    ImageView progressImage;
    RelativeLayout progressContainer;
    boolean showPercent;
    /**
     * Reused for every re-add of progressImage. Only its width changes between refreshes, and init
     * pins it to the parent's left edge.
     */
    RelativeLayout.LayoutParams imageParams;
    /**
     * Copied from the source in update. While true, refresh dismisses the bar instead of drawing.
     */
    boolean paused;
    TextView percentText;
    private TextView infoText;
    private Context mContext;
    private LayoutInflater inflater;
    private Handler mHandler;
    private ProgressSource observable;
    private Runnable updateTask;
    
    public CustomProgressBar( Context context )
    {
        super( context );
        maxProgress = 20;
        progress = 0;
        progressImage = null;
        showPercent = true;
        updateTask = new UpdateTask( this );
        mContext = context;
        init();
    }
    
    public CustomProgressBar( Context context, AttributeSet attrSet )
    {
        super( context, attrSet );
        maxProgress = 20;
        progress = 0;
        progressImage = null;
        showPercent = true;
        updateTask = new UpdateTask( this );
        mContext = context;
        init();
    }

    // Redraws the bar for the current progress, or hides it once done or paused
    static void refresh( CustomProgressBar bar, int i )
    {
        // Runs on the main thread. Drawing happens only while progress is below the maximum and
        // the bar is not paused; otherwise the bar is dismissed. The second parameter is not read.
        if ( ( bar.progress < bar.maxProgress ) && !bar.paused )
        {
            if ( bar.getVisibility() != View.VISIBLE )
            {
                bar.show();
            }
            // The image is detached and re-added so the new width in imageParams takes effect.
            if ( bar.progressImage != null )
            {
                bar.progressContainer.removeView( bar.progressImage );
            }
            else
            {
                // Created lazily on the first draw and kept for later refreshes.
                bar.progressImage = new ImageView( bar.getContext() );
                bar.progressImage.setAdjustViewBounds( true );
                bar.progressImage.setScaleType( ImageView.ScaleType.FIT_XY );
                bar.progressImage.setImageResource( 2130837834 );
            }
            // The multiply happens before the divide. For example, a 300 px container at 5 of 20
            // gives 300*5/20 = 75 px.
            bar.imageParams.width = bar.progressContainer.getWidth() * bar.progress / bar.maxProgress;
            bar.progressContainer.addView( bar.progressImage, bar.imageParams );
            // At zero the indeterminate spinner stands in for the percent label; any later value
            // hides the spinner.
            if ( bar.progress == 0 )
            {
                bar.percentText.setVisibility( View.INVISIBLE );
                bar.progressBar.setVisibility( View.VISIBLE );
            }
            else
            {
                if ( bar.showPercent )
                {
                    bar.percentText.setVisibility( View.VISIBLE );
                    if ( bar.percentText != null )
                    {
                        // Truncated, not rounded: 7 of 20 gives 35%, and 1 of 3 gives 33.33 and
                        // shows 33%.
                        float percent = ( float ) bar.progress / bar.maxProgress * 100.0F;
                        bar.percentText.setText( String.valueOf( ( int ) percent ).concat( "%" ) );
                    }
                }
                bar.progressBar.setVisibility( View.INVISIBLE );
            }
        }
        else
        {
            bar.dismiss();
        }
    }

    private void init()
    {
        inflater = LayoutInflater.from( mContext );
        // Bound to the main looper so that updates posted from any thread touch views on the UI
        // thread.
        mHandler = new Handler( getContext().getMainLooper() );
        View view = inflater.inflate( 2130903045, null );
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                                    -2, -2 );
        // 17 is Gravity.CENTER, so the inflated panel sits centred at its own wrap-content size
        // (-2).
        layoutParams.gravity = 17;
        addView( view, layoutParams );
        // Because every touch is consumed, the whole frame blocks input to the views beneath it
        // while it is visible.
        setOnTouchListener( new ConsumeTouchListener() );
        progressContainer = ( RelativeLayout ) view
                            .findViewById( 2131361810 );
        percentText = ( TextView ) view.findViewById( 2131361793 );
        infoText = ( TextView ) view.findViewById( 2131361812 );
        percentText.setVisibility( View.INVISIBLE );
        progressBar = ( ProgressBar ) view.findViewById( 2131361811 );
        imageParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        // 9 is RelativeLayout.ALIGN_PARENT_LEFT, so the bar grows rightwards from the left edge.
        imageParams.addRule( 9 );
        // Stays hidden until a refresh finds it invisible and calls show.
        setVisibility( View.INVISIBLE );
    }

    @Override
    public final void update( ProgressSource observable )
    {
        if ( observable instanceof ProgressData )
        {
            ProgressData progressData = ( ProgressData ) observable;
            paused = progressData.isPaused();
            // The maximum is taken only while it still holds the default 20 and the source reports
            // a positive value. For example, a source max of 50 sets it to 50 once, after which
            // later maxima are ignored.
            if ( ( progressData.getMax() > 0 )
                    && ( 20 == ( maxProgress ) )  )
            {
                setMax( progressData.getMax() );
            }
            setProgress( progressData.getProgress() );
        }
    }

    public final void dismiss()
    {
        setVisibility( View.GONE );
        // Drops a queued refresh, which would otherwise call show again if progress were still
        // below the maximum.
        mHandler.removeCallbacks( updateTask );
    }

    public void setChangedObservable( ProgressSource changedObservable )
    {
        observable = changedObservable;
        // Registers this bar with the source, so the source's later notifications arrive in
        // update.
        observable.addObserver( this );
    }

    public void setMax( int max )
    {
        maxProgress = max;
    }

    public void setProgerssInfoText( int id )
    {
        infoText.setText( id );
    }

    public void setProgerssInfoText( String text )
    {
        infoText.setText( text );
    }

    public void setProgress( int progress )
    {
        this.progress = progress;
        // The draw happens later on the main thread. Rapid calls each post a task, and each task
        // reads whatever progress is current when it runs.
        mHandler.post( updateTask );
    }

    public void setProgressPercentEnable( boolean enable )
    {
        showPercent = enable;
    }

    public final void show()
    {
        setVisibility( View.VISIBLE );
        // Resets to zero and posts a refresh, so showing always begins with the spinner rather
        // than the last value.
        progress = 0;
        setProgress( progress );
    }

    // Swallows all touches so nothing underneath reacts while the bar is shown
    class ConsumeTouchListener implements View.OnTouchListener
    {
        /**
         * Returning true marks every event as handled.
         */
        public boolean onTouch( View view, MotionEvent motionEvent )
        {
            return true;
        }
    }

}
