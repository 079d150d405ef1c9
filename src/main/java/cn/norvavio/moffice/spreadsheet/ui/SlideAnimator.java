/*
 * Animates a view's width between zero and its measured width. A background thread posts each
 * width change to the UI thread in 10-pixel steps about 8 ms apart. expand grows a visible view
 * from zero, while collapse makes a gone view visible, shrinks it from full width and hides it at
 * the end. When a parent is given, growing also scrolls a sibling view and holds a temporary wide
 * layout in the parent.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.DeviceUtil;

/**
 * 滑动动画
 */
public final class SlideAnimator {
    
    
    /**
     * 调整宽度的界限
     * @param width 改变的宽度
     * @param v 要调整的view
     * @param mixWidth 控件最小的展示宽度
     * @param maxwidth 控件最大的展示宽度
     */
    private static void clampWidth(int width, View v, int mixWidth, int maxwidth) {
        android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
        // With no layout params nothing changes; otherwise the width is clamped into [mixWidth,
        // maxwidth], so 250 with bounds 0 and 235 becomes 235.
        if (lp != null) {
            lp.width = width;
            if (lp.width >= maxwidth)
            	lp.width = maxwidth;
            if (lp.width < mixWidth)
            	lp.width = mixWidth;
            v.setLayoutParams(lp);
        }
    }
    
    /**
     * 展开控件
     * @param anchorView 滑动过程中的依附view
     * @param slideView 要滑动操作的控件
     * @param siblingView 滑动时该控件会跟着移动
     * @param parent 父容器
     */
    public static void expand(View anchorView,View slideView,View siblingView,ViewGroup parent){
        if (slideView.getVisibility() == View.VISIBLE) {
            int width = measureWidth(slideView);
            // The view is first collapsed to zero, so the growth starts from nothing instead of
            // from its current width.
            clampWidth(0, slideView,0,width);
            new SlideThread(0, width,anchorView,slideView,siblingView,parent).start();
        }
    }
    
    
    /**
     * 收起控件
     * @param anchorView 滑动过程中的依附view
     * @param slideView 要滑动操作的控件
     * @param siblingView 滑动时该控件会跟着移动
     * @param parent 父容器
     */
    public static void collapse(View anchorView,View slideView,View siblingView,ViewGroup parent){
        if (slideView.getVisibility() == View.GONE) {
        	// Made visible before measuring, because measureWidth returns 0 for a gone view.
        	slideView.setVisibility(View.VISIBLE);
        	int width = measureWidth(slideView);
        	clampWidth(width, slideView,0,width);
            new SlideThread(width, 0,anchorView,slideView,siblingView,parent).start();
            
        }
    }
    
    public static void slideInPlain(View anchorView,View slideView){
    	expand(anchorView, slideView, null, null);
    }
    
    public static void slideOutPlain(View anchorView,View slideView){
    	collapse(anchorView, slideView, null, null);
    }
    
    /**
     * 测算view的宽度
     */
    private static int measureWidth(View v)
    {
        int width = 0;
        
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // A gone view reports 0; otherwise an explicit width in the params (not MATCH_PARENT -1 or
        // WRAP_CONTENT -2) is compared with the measured width, and the larger one wins.
        if (View.GONE != v.getVisibility())
        {
            if (lp != null && lp.width != -1 && lp.width != -2)
                width = lp.width;
            width = Math.max(width, v.getMeasuredWidth());
        }
        return width;
    }
    
    
    /**
     * 滑动处理的子线程
     */
    final static class SlideThread extends Thread{
    	
    	private final int startWidth;
    	private final int endWidth;
    	final View anchorView;
    	private final View targetView;
    	private final View siblingView;
    	final ViewGroup parentGroup;
    	
    	public SlideThread(int start,int end,View anchor,View target,View sibling,ViewGroup parent){
    		this.startWidth = start;
    		this.endWidth = end;
    		this.anchorView = anchor;
    		this.targetView = target;
    		this.siblingView = sibling;
    		this.parentGroup = parent;
    	}
    	
    	public void run(){
            if (anchorView == null || targetView == null)
            	return ;
            
            int pixelsPerStep = 10;//每步滑动的像素
            //判断是展开还是收起
            int sign = endWidth > startWidth ? 1 : -1;
            
            // Widths 0 to 235 give sign 1 and 23 steps; 235 to 0 give sign -1 and again 23 steps,
            // because the negative quotient is flipped. The 5-pixel remainder is covered by the
            // final post of endWidth.
            int stepCount = (endWidth - startWidth) / pixelsPerStep * sign;
            int width = startWidth;
            
            //获取siblingView的偏移，保证右边距固定
            int srceenWidth = DeviceUtil.getScreenWidth(anchorView.getContext());
            Rect location = new Rect();
            anchorView.getGlobalVisibleRect(location);
            int deltaWidth = Math.abs(endWidth - startWidth);
            int endOfTarget = location.left + anchorView.getWidth();
            // The result is never negative. It is 0 while the anchor's right edge plus the width
            // change still fits on screen, and location.left when anchor width plus change exceed
            // the screen, since the middle branch reduces to that. Otherwise it is the overflow:
            // screen 1080, anchor spanning 800 to 1000 and change 235 give 1080-1000-235 = -155,
            // so the sibling scrolls 155 px.
            int siblingMove = srceenWidth - endOfTarget - deltaWidth ;
            if (siblingMove > 0)
            	siblingMove = 0;
            else if (deltaWidth + anchorView.getWidth() > srceenWidth)
            	siblingMove = -(deltaWidth + anchorView.getWidth() - srceenWidth + (srceenWidth - endOfTarget - deltaWidth));
            else
            	siblingMove = -siblingMove;
            // With sign -1 this count is zero or negative, so only growing scrolls the sibling;
            // 155 px gives 15 steps of 10.
            int moveCount = siblingMove / pixelsPerStep * sign;
            // The temporary layout is added only when growing with a parent, and it is removed on
            // the UI thread when the loop ends or is stopped.
            LinearLayout tmpLayout = new LinearLayout(anchorView.getContext());
           
            //新添加的view才需要延迟
            if (parentGroup != null && sign > 0)
            	anchorView.post(new AddViewRunnable(this, tmpLayout));
            
            // Any exception, including an interrupt during a sleep, ends the run without further
            // width changes.
            try {
            	sleep(30);
            	//对sibling移动
            	for (int i = 0; i < moveCount; i++) {
            		if (parentGroup != null)
            		anchorView.post(new Runnable() {
						
						public void run() {
							siblingView.scrollBy(sign * pixelsPerStep , 0);
						}
					});
            		sleep(5);
        		}
            	
				sleep(20);
            	//开始动画
            	for (int i = 0; i < stepCount; i++) {
            		final int t = width;
    				
					//在ui线程执行添加操作
					anchorView.post(new Runnable()	 {

						public void run() {
							// The bounds are passed smaller first, so clampWidth keeps every
							// posted width between the two ends.
							if (startWidth < endWidth)			
								clampWidth(t, targetView,startWidth,endWidth);
							else
				  				clampWidth(t, targetView,endWidth,startWidth);
						}				
					});
					
					//睡眠8毫秒
					sleep(8);
					// The only way to stop mid-run is for the target to be set to GONE elsewhere;
					// the final width is then never applied.
					if (targetView.getVisibility() == View.GONE) {
						//动画已终止
		            	if (parentGroup != null && sign > 0)
		                	anchorView.post(new Runnable() {
		                    
								public void run() {
									parentGroup.removeView(tmpLayout);//收尾工作必须在动画进行完成以后再处理
								}
							});
						return ;
					}
					
					//目标width,用于下一次动画进行
					width = t + sign * pixelsPerStep;
            	}
            	
            	final int t = endWidth;            			
				//在ui线程执行添加操作
				anchorView.post(new Runnable()	 {

					public void run() {
						if (startWidth < endWidth)
							clampWidth(t, targetView,startWidth,endWidth);
						else
			  				clampWidth(t, targetView,endWidth,startWidth);			  
					}				
				});
				
				
				//收起时隐藏控件
				if (sign < 0) {
					targetView.post(new Runnable() {
						
						public void run() {
			  				targetView.setVisibility(View.GONE);		
						}
					});
					
				}
				
				//需要移除的view才需要延迟
	        	if (parentGroup != null && sign > 0)
	            	anchorView.post(new Runnable() {
	                
						public void run() {
							parentGroup.removeView(tmpLayout);//收尾工作必须在动画进行完成以后再处理
						}
					});
    		} catch (Exception e) {
			}
            
    	}
    	
    }

}
