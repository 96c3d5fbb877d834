/*
 * Slides a fixed-width menu in from the left of a full-screen content pane inside a horizontal
 * scroll view. On the first measure it takes the LinearLayout child's first two children as menu
 * and content, and sizes them to 180dp and to the screen width. A scroll offset of 0 shows the
 * menu, and an offset equal to the menu width hides it. Horizontal drags are intercepted, and on
 * release the view snaps open or shut by position and fling velocity, telling an optional listener
 * about each change.
 */
package com.priralio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.priralio.util.LogUtil;

public class SlidingMenu extends HorizontalScrollView {

	private ViewGroup mMenuGroup;
	private ViewGroup mContentGroup;
	private LinearLayout mContentWrapper;

	/**
	 * Screen width in pixels, read once in the constructor. It is used as the content width, so
	 * the content fills the screen while the menu is hidden.
	 */
	private int mScreenWidth;

	// 菜单的宽度
	private int menuGroupWidth = 300;

	/**
	 * Horizontal distance in pixels a pointer must move before the view treats it as a swipe.
	 */
	private int slop = 20;

	private VelocityTracker tracker;

	private int startX;

	private int startY;

	/**
	 * Set at once by showMenu and hideMenu, before their smooth scroll finishes.
	 */
	private boolean isOpen;

	/**
	 * Makes the child lookup and sizing in onMeasure run only on the first pass.
	 */
	private boolean once = false;

	private SlidingMenuListener listener;

	/**
	 * 在布局文件中使用时调用此构造函数
	 */
	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;

		// 180dp
		menuGroupWidth=(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 180, context.getResources()
						.getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once) {
			/**
			 * 获得菜单和内容两个view,在第一个布局
			 */
			mContentWrapper = (LinearLayout) getChildAt(0);
			mMenuGroup = (ViewGroup) mContentWrapper.getChildAt(0);
			mContentGroup = (ViewGroup) mContentWrapper.getChildAt(1);

			// Widths are changed before super.onMeasure, so the first pass already uses them. For
			// example, on a 1080px screen at density 3 the wrapper becomes 540 + 1080 = 1620px
			// wide.
			mMenuGroup.getLayoutParams().width = menuGroupWidth;
			mContentGroup.getLayoutParams().width = mScreenWidth;

			once = true;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The position is reset only when the layout changes, so ordinary relayouts don't undo a
		// drag.
		if (changed) {
			// 菜单未打开时隐藏掉左边布局
			this.scrollTo(isOpen ? 0 : menuGroupWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			startX = (int) ev.getX();
			if (isOpen) {
				// With the menu open, a touch landing on the visible content (x at or past the
				// menu width) is taken here, so the tap can close the menu instead of reaching the
				// content.
				if (startX >= menuGroupWidth) {
					// 拦截此事件
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A horizontal move under slop is left to the children. A move of at least slop with
			// under slop of vertical drift is intercepted as a swipe. A diagonal move falls
			// through to the default check.
			if (Math.abs(ev.getX() - startX) < slop) {
				return false;
			} else {
				if (Math.abs(ev.getX() - startX) >= slop) {
					if (Math.abs(ev.getY() - startY) < slop) {
						return true;
					} else {
						break;
					}
				}
			}

		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are stored here so that the comparisons on ACTION_UP use the
			// same coordinate system.
			startX=(int)ev.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			if(isOpen){
				// While open, a tap that starts and ends past the menu width and moves less than
				// 5px just closes the menu, with no position or velocity check.
				if(ev.getRawX()>menuGroupWidth){
					if(startX>menuGroupWidth){
						if(Math.abs(startX-ev.getRawX())<5f){
							// 收起菜单
							hideMenu();
							releaseVelocity();
							return true;
						}
					}
				}
			}
			// A unit of 1 gives pixels per millisecond, so the thresholds of ±1 below mean 1000
			// px/s.
			tracker.computeCurrentVelocity(1);
			float vel=tracker.getXVelocity();
			LogUtil.i("vex:"+vel);
			int scrollX = getScrollX();
			// For example, with a 540px menu that is closed, a release at scrollX 200 with
			// velocity 0.3 gives 200 < 270, so the menu shows.
			if (isOpen) {
				if (scrollX < menuGroupWidth / 2 && !(vel < -1))
					showMenu();
				else
					hideMenu();
			} else {
				if (scrollX > menuGroupWidth / 2 && !(vel > 1))
					hideMenu();
				else
					showMenu();
			}
			// The tracker is released at the end of each gesture, and the next event obtains a
			// fresh one.
			releaseVelocity();
			return true;
		case MotionEvent.ACTION_CANCEL:
			releaseVelocity();
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void showMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
		if (listener != null) {
			listener.onMenuShow();
		}
	}

	public void hideMenu() {
		smoothScrollTo(menuGroupWidth, 0);
		isOpen = false;
		if (listener != null) {
			listener.onMenuHide();
		}
	}
	
	public boolean isMenuShowing() {
		return isOpen;
	}

	public SlidingMenuListener getListener() {
		return listener;
	}

	public void setListener(SlidingMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the tracker to the pool and nulls the field, so onTouchEvent obtains a new one.
	 */
	private void releaseVelocity() {
		if (tracker != null) {
			tracker.clear();
			tracker.recycle();
			tracker = null;
		}
	}
	
	public static interface SlidingMenuListener {
		void onMenuShow();
		void onMenuHide();
	}
}
