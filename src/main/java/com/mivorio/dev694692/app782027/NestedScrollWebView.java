/*
 * WebView that acts as a nested-scrolling child, so a nested-scrolling parent can take part of
 * each vertical drag before and after the page scrolls. The NestedScrollingChild methods delegate
 * to a NestedScrollingChildHelper with the touch scroll type. onTouchEvent turns each move into a
 * pre-scroll and a scroll dispatch, and it shifts a copy of the event by however far the parent
 * moved the view. Every constructor creates the helper and enables nested scrolling.
 */
package com.mivorio.dev694692.app782027;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

	//region Variables
	public static final String TAG = NestedScrollWebView.class.getSimpleName();
	/**
	 * Created in every constructor; all the delegating overrides assume it is present.
	 */
	private NestedScrollingChildHelper childHelper;
	/**
	 * Reused out-array in which the helper reports how far the view moved in its window; index 1
	 * is the vertical shift.
	 */
	private final int[] scrollOffset = new int[2];
	/**
	 * Reused out-array for the distance the parent consumed before the view scrolls; index 1 is
	 * vertical.
	 */
	private final int[] scrollConsumed = new int[2];
	/**
	 * Total vertical movement of the view caused by the parent since the current gesture began.
	 */
	private int nestedOffsetY;
	/**
	 * Previous touch y, corrected for parent movement so the next delta measures only the finger.
	 */
	private int lastTouchY;
	//endregion

	//region Constructors
	public NestedScrollWebView(Context context) {
		super(context);
		initChildHelper();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChildHelper();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initChildHelper();
	}
	//endregion

	//region Inherited Methods
	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return childHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnValue = false;
		// Copy handed to the web view, so offsets for parent movement leave the caller's event untouched.
		MotionEvent offsetEvent = MotionEvent.obtain(event);
		final int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN) {
			// Each new gesture starts with no accumulated parent offset.
			nestedOffsetY = 0;
		}

		int eventY = (int) event.getY();
		// Shifts the copy by the parent movement so far, so coordinates stay in a frame that does
		// not move with the view.
		offsetEvent.offsetLocation(0, nestedOffsetY);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = eventY;
				startNestedScroll(SCROLL_AXIS_VERTICAL);
				returnValue = super.onTouchEvent(event);
				break;

			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up. The parent pre-consumes part of the delta:
				// with lastTouchY 500 and eventY 470, deltaY is 30, and if the parent takes 10, 20
				// remains for the page.
				int deltaY = lastTouchY - eventY;
				if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
					deltaY -= scrollConsumed[1];
					offsetEvent.offsetLocation(0, scrollOffset[1]);
					nestedOffsetY += scrollOffset[1];
				}

				int oldY = getScrollY();
				lastTouchY = eventY - scrollOffset[1];
				// The page cannot scroll above 0, so the rest goes to the parent as unconsumed.
				// With scrollY 0 and deltaY -15, dyConsumed is 0 and dyUnconsumed is -15.
				int newScrollY = Math.max(0, oldY + deltaY);
				int dyConsumed = newScrollY - oldY;
				int dyUnconsumed = deltaY - dyConsumed;

				if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
					lastTouchY -= scrollOffset[1];
					offsetEvent.offsetLocation(0, scrollOffset[1]);
					nestedOffsetY += scrollOffset[1];
				}

				// The WebView scrolls from the offset copy, which is recycled once the call
				// returns.
				returnValue = super.onTouchEvent(offsetEvent);
				offsetEvent.recycle();
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Pointer changes, cancel and lift all end the nested scroll for the touch type
				// before the event reaches the WebView.
				stopNestedScroll();
				returnValue = super.onTouchEvent(offsetEvent);
				break;
		}

		return returnValue;
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		childHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
	}

	@Override
	public void stopNestedScroll() {
		childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
	}
	//endregion

	//region Private Methods
	private void initChildHelper() {
		// The helper must exist before setNestedScrollingEnabled, which delegates to it.
		childHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);
	}
	//endregion
}
