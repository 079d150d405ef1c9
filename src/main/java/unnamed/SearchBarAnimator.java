/*
 * Slides the toolbar and the search bar in opposite directions to enter or leave search, and
 * reacts to animation ends through shared listeners. Each listener tells animations apart by
 * comparing them with the stored fields, so an animation not held in one of those fields gets no
 * reaction. The search listener attaches the text watcher and turns search mode on after slide-in,
 * and on slide-out detaches the watcher, clears the text and turns search mode off. The nested end
 * listeners set the host's search visibility.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 搜索栏动画管理器
 *
 * 处理搜索栏的显示/隐藏动画
 */
public final class SearchBarAnimator {

    /** 动画持续时间 (ms) */
    private final int animationDuration = 200;

    /** 显示动画 */
	Animation showAnimation;

	/** 隐藏动画 */
    public Animation hideAnimation;
	
	/** 滑入动画 */
	TranslateAnimation slideInAnimation;
	
	/** 滑出动画 */
	TranslateAnimation slideOutAnimation;

	public Animation slideAnimation;
	
	/** 搜索栏动画监听器 */
	private Animation.AnimationListener searchAnimListener;
	
	/** 工具栏动画监听器 */
	public Animation.AnimationListener toolbarAnimListener;
	
    /** 主视图引用 */
	public FileBrowserHost host;

	/**
	 * 构造函数
	 *
	 * @param host 主控制器
	 */
	public SearchBarAnimator(FileBrowserHost host) {
		// Both listeners read host only when they fire, so assigning host at the end of the
		// constructor is enough, provided no animation starts before construction completes.
		searchAnimListener = new Animation.AnimationListener() {
			@Override
			public final void onAnimationEnd(Animation animation) {
				// The watcher is attached only once slide-in has finished, and search mode is
				// switched on unless the host mode is 11.
				if (animation.equals(slideInAnimation)) {
					SearchBarAnimator.this.host.getSearchInput().addTextChangedListener(SearchBarAnimator.this.host.getSearchWatcher());
					if (SearchBarAnimator.this.host.getMode() != 11) {
						SearchBarAnimator.this.host.getCurrentView().setSearchModeOn();
					}
				} 
				else if (animation.equals(slideOutAnimation)) {
					// The watcher is removed before the text is cleared, so clearing the text does
					// not reach it.
					SearchBarAnimator.this.host.getSearchInput().removeTextChangedListener(SearchBarAnimator.this.host.getSearchWatcher());
					SearchBarAnimator.this.host.getSearchInput().setText("");
					if (SearchBarAnimator.this.host.getMode() != 11) {
						SearchBarAnimator.this.host.getCurrentView().setSearchModeOff();
					}
				} 
				else if (animation.equals(showAnimation)) {
					SearchBarAnimator.this.host.getSearchContainer().setVisibility(View.VISIBLE);
				} 
				else if (animation.equals(hideAnimation)) {
					SearchBarAnimator.this.host.getSearchContainer().setVisibility(View.GONE);
				}
			}

			@Override
			public final void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public final void onAnimationStart(Animation animation) {
				// Focus and the keyboard are requested as slide-in starts, so input is ready while
				// the bar moves into place.
				if (animation.equals(slideInAnimation)) {
					SearchBarAnimator.this.host.getSearchInput().requestFocus();
					DeviceUtil.showKeyboard(SearchBarAnimator.this.host.getSearchInput());
				}
			}

		};
		
		// The toolbar listener toggles the footer view, but only for the stored show and hide
		// animations.
		toolbarAnimListener = new Animation.AnimationListener() {
			@Override
			public final void onAnimationEnd(Animation animation) {
				if (animation.equals(showAnimation)) {
					SearchBarAnimator.this.host.getFooterView().setVisibility(View.VISIBLE);
				} else if (animation.equals(hideAnimation)) {
					SearchBarAnimator.this.host.getFooterView().setVisibility(View.GONE);
				}  
			}

			@Override
			public final void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public final void onAnimationStart(Animation animation) {
				
			}

		};
		
        this.host = host;
    }

    /**
     * 滑动搜索栏动画
     *
     * @param show true=滑入搜索栏并隐藏工具栏 false=滑出搜索栏并显示工具栏
     */
    public final void slideSearchBar(boolean show) {
    	
        // The toolbar's current height sets how far both it and the slide-in travel.
        final View anchor = host.getToolbarView();
		
        if (show) {
            // Show: the toolbar slides down by its height over 200 ms and is set GONE at the end,
            // while the search bar slides in from above starting 100 ms later. For a 120 px
            // toolbar, it moves from 0 to 120 and the search bar moves from -120 to 0.
            TranslateAnimation slideAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) anchor.getHeight());
            slideAnim.setDuration(200);
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationEnd(Animation animation) {
                    anchor.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override
                public final void onAnimationStart(Animation animation) {
                }
            });

            anchor.startAnimation(slideAnim);
			
            // Slide-in is built once, from the toolbar height at the first show. Later calls reuse
            // it even if that height has changed.
            if (slideInAnimation == null) {
                slideInAnimation = new TranslateAnimation(0.0F, 0.0F, 
													-anchor.getHeight(), 0.0F);
                slideInAnimation.setDuration(200);
                slideInAnimation.setAnimationListener(searchAnimListener);
                slideInAnimation.setStartOffset(100);
            }
			
            host.getSearchBarView().startAnimation(slideInAnimation);
        } else {
            // Hide: after a 100 ms delay the toolbar slides from its height back to 0 and is made
            // VISIBLE when it ends.
            TranslateAnimation slideAnim = new TranslateAnimation(0.0F, 0.0F, anchor.getHeight(), 0.0F);
            slideAnim.setDuration(200);
            slideAnim.setStartOffset(100);
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationEnd(Animation animation) {
                    anchor.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override
                public final void onAnimationStart(Animation animation) {
                }
            });

            anchor.startAnimation(slideAnim);
			
            // Slide-out is built once, from the search bar's height at the first hide, and moves
            // the bar up by that amount.
            if (slideOutAnimation == null) {
                slideOutAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 
					(float) (-host.getSearchBarView().getHeight()));
                slideOutAnimation.setDuration(200);
                slideOutAnimation.setAnimationListener(searchAnimListener);
            }

            host.getSearchBarView().startAnimation(slideOutAnimation);
        }
    }

	/**
	 * 基础动画结束监听器
	 */
    class BaseEndListener implements Animation.AnimationListener {

		BaseEndListener() {
		}

		/**
		 * The base listener marks search as hidden when the animation ends.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			host.setSearchVisible(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

    /**
     * 显示动画结束监听器
     */
    public final class ShowEndListener extends BaseEndListener {
        /**
         * The private constructor means only SearchBarAnimator code can create this listener. Its
         * end handler reports search as visible instead of hidden.
         */
        private ShowEndListener() {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            host.setSearchVisible(true);
        }
    }
}
