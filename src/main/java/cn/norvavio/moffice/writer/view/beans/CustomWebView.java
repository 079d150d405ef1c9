/*
 * Hosts rendered documents in a WebView tuned per file format, and watches zooming, scrolling and
 * link clicks to decide when to report a page tap to the owning Writer or schedule a preview. The
 * context passed in must be the Writer activity, which supplies the file path and the preview and
 * tap settings. Zoom calls, and scrolls during a zoom, restart an 800 ms message on delayHandler.
 * scheduleScrollCheck restarts a 400 ms ScrollCheckHandler run, which reports a tap unless a link
 * was followed in between. When a page finishes loading, ChromeClient queues a preview-path
 * message to previewHandler, and cropToContent trims a bitmap to the pixels that differ from the
 * format's background.
 */
package cn.norvavio.moffice.writer.view.beans;

import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.writer.Writer;

import unnamed.SlideController;

public class CustomWebView extends WebView
{
	private GestureDetector gestureDetector;
	private final android.view.GestureDetector.OnGestureListener gestureListener = new GestureHandler( this );
	/**
	 * Holds -1 until setFileFmt is called. It selects the background colour, the viewport setting
	 * and the crop background.
	 */
	int fileFormat;
	private SlideController pptView;
	private final Handler previewHandler = new PreviewHandler( this );
	ScrollCheckHandler scrollChecker;
	private final Handler delayHandler = new DelayHandler( this );
	/**
	 * Set by a successful zoomIn or zoomOut. While it is true, every scroll restarts the delayed
	 * check.
	 */
	boolean zooming;
	/**
	 * Set on every link load and cleared after each scroll check, so following a link suppresses
	 * the tap report of the next check only.
	 */
	boolean navigated;
	private Writer writer;

    public CustomWebView( Context context )
    {
        this( context, null);
    }

    public CustomWebView( Context context, AttributeSet attrSet )
    {
        this( context, attrSet, android.R.attr.webViewStyle );
    }

    public CustomWebView( Context context, AttributeSet attrSet, int defStyle )
    {
        super( context, attrSet, defStyle );
        fileFormat = -1;
        zooming = false;
        // Throws ClassCastException unless the view is created with the Writer activity as its
        // context.
        writer = (Writer) context;
        // Uses the listener-only constructor, which binds to the creating thread's looper.
        gestureDetector = new GestureDetector( gestureListener );
        setWebViewClient( new UrlLoadClient() );
        setWebChromeClient( new ChromeClient());
        setHorizontalScrollBarEnabled( false );
    }

    // Crops the bitmap to the area that differs from the format's background colour
    static Bitmap cropToContent( CustomWebView view, Bitmap bitmap )
    {
        int format = view.fileFormat;
        int background;
        // Only the low 24 RGB bits of each pixel are compared. Formats 0 and 2 each have their own
        // background value, and every other format uses 0.
        if ( format == 0 )
        {
            background = 8421504;
        }
        else if ( format == 2 )
        {
            background = 1;
        }
        else
        {
            background = 0;
        }
        Point point = new Point();
        Rect rect = new Rect( 0, 0, 0, 0 );
        // The forward scan supplies the top edge and the backward scan the bottom edge; left and
        // right are the extremes of the differing pixels in the rows between them.
        if ( findContentEdge( bitmap, point, background, true ) )
        {
            // The rectangle starts at the first sample found scanning down from the top-left.
            rect.left = point.x;
            rect.top = point.y;
            if ( findContentEdge( bitmap, point, background, false ) )
            {
                // Example: take a 100x100 bitmap whose non-background block spans columns 10-19
                // and rows 30-39. The forward scan hits (10,30), and the backward scan from
                // (99,99) hits (19,39), giving right 20 and bottom 40. The row scan keeps left 10,
                // so the result is a 10x10 crop at (10,30).
                rect.right = point.x + 1;
                rect.bottom = point.y + 1;
                for (int y = rect.top; y < rect.bottom; y++)
                {
                    for (int x = 0; x < bitmap.getWidth(); x++)
                    {
                        if ( ( bitmap.getPixel( x, y ) & 0xffffff ) != background )
                        {
                            rect.left = Math.min( rect.left, x );
                            rect.right = Math.max( rect.right, x + 1 );
                        }
                    }
                }
            }
        }
        // When either scan finds nothing, the rectangle has zero or negative size and null is
        // returned instead of a bitmap.
        return rect.width() > 0 && rect.height() > 0
                ? Bitmap.createBitmap( bitmap, rect.left, rect.top, rect.width(), rect.height() ) : null;
    }

    /**
     * Samples every second row and column, so content lying only on skipped rows or columns is not
     * seen. Forward walks rows from the top and columns from the left, while backward walks from
     * the bottom-right, so the first hit is on the topmost or bottommost sampled content row. It
     * writes the hit into point and returns true; otherwise it leaves point unchanged and returns
     * false.
     */
    static boolean findContentEdge( Bitmap bitmap, android.graphics.Point point, int background, boolean forward )
    {
        if ( !forward )
        {
            for (int i = bitmap.getHeight() - 1; i >= 0; i -= 2)
            {
                for (int j = bitmap.getWidth() - 1; j >= 0; j -= 2)
                {
                    if ( ( bitmap.getPixel( j, i ) & 0xffffff ) != background )
                    {
                        point.y = i;
                        point.x = j;
                        return true;
                    }
                }
            }
        }
        else
        {
            for (int k = 0; k < bitmap.getHeight(); k += 2)
                for (int l = 0; l < bitmap.getWidth(); l += 2)
                {
                    if (( bitmap.getPixel( l, k ) & 0xffffff) != background)
                    {
                        point.y = k;
                        point.x = l;
                        return true;
                    }
                }
        }
        return false;
    }

    private void scheduleCheck()
    {
        // Any pending message 0 is dropped before a new one is queued, so the message fires 800 ms
        // after the last call. For example, calls at 0, 300 and 600 ms deliver one message at 1400
        // ms.
        delayHandler.removeMessages( 0 );
        delayHandler.sendEmptyMessageDelayed( 0, 800L );
    }

    // Injects a down/up pair at the centre of the view
    static void simulateTap( CustomWebView view )
    {
        // sendPointerSync waits until the event has been handled and is refused on the
        // application's main thread, so this must run on another thread.
        Instrumentation instrumentation = new Instrumentation();
        // Integer division happens before the float conversion, so a 301 px wide view gives x =
        // 150.0.
        float x = view.getWidth() / 2;
        float y = view.getHeight() / 2;
        // Action 0 is ACTION_DOWN and action 1 is ACTION_UP; both carry meta state 0.
        instrumentation.sendPointerSync( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0,
                x, y, 0 ) );
        instrumentation.sendPointerSync( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1,
                x, y, 0 ) );
    }

    static void scheduleScrollCheck( CustomWebView view )
    {
        if ( view.scrollChecker == null )
        {
            // Created lazily by the first caller, and bound to that thread's looper.
            view.scrollChecker = view.new ScrollCheckHandler();
        }
        // Removing first keeps at most one run pending, so only the last call within 400 ms leads
        // to a run.
        view.scrollChecker.removeCallbacks( view.scrollChecker );
        view.scrollChecker.postAtTime( view.scrollChecker, SystemClock.uptimeMillis() + 400L );
    }

    public boolean dispatchTouchEvent( MotionEvent motionEvent )
    {
        // The detector sees every event, but its result is ignored, so the WebView still handles
        // all touches.
        gestureDetector.onTouchEvent( motionEvent );
        return super.dispatchTouchEvent( motionEvent );
    }

    public boolean onKeyDown( int keyCode, KeyEvent keyEvent )
    {
        return super.onKeyDown( keyCode, keyEvent );
    }

    protected void onScrollChanged( int x, int y, int oldx, int oldy )
    {
        super.onScrollChanged( x, y, oldx, oldy );
        // Scrolls re-arm the delayed check only after a zoom has happened.
        if ( zooming )
        {
            scheduleCheck();
        }
    }

    public void setFileFmt( int fileFormat )
    {
        this.fileFormat = fileFormat;
        // Format 6 gets an opaque white background (-1 is 0xFFFFFFFF); every other format is
        // transparent.
        if ( fileFormat == 6 )
        {
            setBackgroundColor( -1 );
        }
        else
        {
            setBackgroundColor( 0 );
        }
        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom( true );
        webSettings.setJavaScriptEnabled( true );
        webSettings.setAllowFileAccess( true );
        // JavaScript and file access stay on. On API 16 and newer, where these setters exist,
        // scripts loaded from file URLs are kept from reaching other files or other origins.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN )
        {
            webSettings.setAllowFileAccessFromFileURLs( false );
            webSettings.setAllowUniversalAccessFromFileURLs( false );
        }
        webSettings.setDefaultZoom( WebSettings.ZoomDensity.FAR );
        webSettings.setBuiltInZoomControls( true );
        // The wide viewport is used except for format 2 and the two listed device model names.
        if ( 2 != fileFormat )
        {
            String model = Build.MODEL;
            if ( !"m9".equals( model ) && !"\u9b45\u65cfM9".equals( model ) )
            {
                webSettings.setUseWideViewPort( true );
            }
        }
        if ( ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ) )
        {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS );
        }
        // Reads as (not any Eclair level) or (an Eclair level and format 2). On Eclair devices the
        // initial scale is set only for format 2; on every other level it is always set.
        if ( ( android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.ECLAIR )
                && ( android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.ECLAIR_0_1 )
                && ( android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.ECLAIR_MR1 )
                || ( android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ECLAIR_MR1 || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ECLAIR_0_1 || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ECLAIR )
                && ( fileFormat == 2 ) )
        {
            setInitialScale( 1 );
        }
    }

    public void setPPTView( SlideController pptView )
    {
        this.pptView = pptView;
    }

    public boolean zoomIn()
    {
        // Only a zoom that actually changed the scale marks zooming and restarts the check.
        boolean zoomIn = super.zoomIn();
        if ( zoomIn )
        {
            zooming = true;
            scheduleCheck();
        }
        return zoomIn;
    }

    public boolean zoomOut()
    {
        boolean zoomOut = super.zoomOut();
        if ( zoomOut )
        {
            zooming = true;
            scheduleCheck();
        }
        return zoomOut;
    }

    private final class UrlLoadClient extends WebViewClient
    {
    	private CustomWebView owner;

        public final boolean shouldOverrideUrlLoading( WebView view, String url)
        {
            boolean overrideUrlLoading = false;
            // Marked for every URL, whether or not it is handled here.
            owner.navigated = true;
            // The prefix match covers both http and https, and such links open in an external
            // activity rather than in this view.
            if (( url != null ) && ( url.startsWith( "http" ) ) )
            {
                Intent intent = new Intent( "android.intent.action.VIEW",
                                            Uri.parse( url ) );
                intent.addCategory( "android.intent.category.BROWSABLE" );
                // The extra gives this app's package as the browser application id.
                intent.putExtra( "com.android.browser.application_id",
                                 owner.writer.getPackageName() );
                try
                {
                    owner.writer.startActivity( intent );
                    overrideUrlLoading = true;
                }
                catch ( ActivityNotFoundException activityNotFound )
                {
                    // When no activity can take the intent, returning false lets the WebView load
                    // the URL itself.
                    overrideUrlLoading = false;
                }
                return overrideUrlLoading;
            }
            else
            {
                // Other schemes fall back to the default behaviour.
                return super.shouldOverrideUrlLoading( view, url );
            }
        }

		UrlLoadClient ()
		{
			this((byte) 0);
		}

		private UrlLoadClient (byte unused)
		{
			super();
			// owner is the enclosing view, set through the byte-tagged constructor.
			owner = CustomWebView.this;
		}
    }
    private final class ChromeClient extends WebChromeClient
    {
    	private CustomWebView owner;

        public final void onProgressChanged( WebView view, int progress )
        {
            super.onProgressChanged( view, progress );
            // The work runs only once loading reports 100.
            if ( progress == 100 )
            {
                view.setVisibility( View.VISIBLE );
                boolean isPlaying;
                // A preview is scheduled unless the Writer suppresses it or an attached slide
                // controller has no pages. With no slide controller it is always scheduled.
                if (owner.writer.isPreviewSuppressed())
                {
                    isPlaying = false;
                }
                else
                {
                    if (pptView != null)
                    	isPlaying = (pptView.getPageCount() > 0 );
                    else
                    	isPlaying = true;
                }
                
                if ( isPlaying )
                {
                    String previewFilePath = OfficeApp.getInstance().getPreviewFilePath( owner.writer.getFilePath() );
                    Bundle b = new Bundle();
                    b.putString( "previewFilePath", previewFilePath );
                    Message m = Message.obtain();
                    m.setData( b );
                    // The message carries only the preview path for the current file, and reaches
                    // previewHandler a second later with what equal to 0.
                    previewHandler.sendMessageDelayed( m, 1000L );
                }
            }
        }

    	ChromeClient ()
    	{
    		this((byte) 0);
    	}

    	private ChromeClient (byte unused)
		{
			super();
			owner = CustomWebView.this;
		}
    }
    
    final class ScrollCheckHandler extends Handler implements Runnable
    {
        public final void run()
        {
            // Clears any further queued run of itself, so one check produces at most one tap
            // report.
            removeCallbacks( this );
            boolean done;
            if ( pptView != null )
            {
                done = pptView.canHandleTap();
            }
            else
            {
                done = true;
            }
            // A tap is reported only when three things hold: the slide controller, if any, can
            // take it; no link was followed since the last check; and the Writer has tap actions
            // enabled.
            if (done && (!navigated) && ( (Writer) (getContext()) ).isTapActionEnabled() )
            {
                CustomWebView.this.writer.onPageTap();
            }
            // Reset in every case, so a followed link affects only this check.
            navigated = false;
        }

    	ScrollCheckHandler ()
    	{
    		this((byte) 0);
    	}

    	/**
    	 * The implicit Handler constructor binds to the current thread's looper.
    	 */
    	private ScrollCheckHandler (byte unused)
		{}
    }
    
}
