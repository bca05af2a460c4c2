/*
 * Pages its children side by side, each sized to the whole layout, with mCurScreen the page shown.
 * snapToScreen alone changes the page: it clamps the target, starts a Scroller that computeScroll
 * applies frame by frame, and calls the PageListener only when the page differs. D-pad keys and
 * the end of a swipe both end there. Moves in between drag the content directly, and onLayout
 * scrolls back to mCurScreen after any new size.
 */
package com.fentalix.muscle.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pager that lays its children side by side, one page per width of the layout. The D-pad's left
 * and right keys and horizontal swipes snap to the neighbouring page.
 */
public class DynamicHorizontalScrollLayout extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private Scroller mScroller;
	private int mCurScreen = 0;
	/**
	 * True by default: a drag may scroll past the first and last page, and only the snap on
	 * release brings it back. False clamps the drag itself.
	 */
	private boolean mOutBoundary = true;
	private PageListener mPageListener;
	private int mTouchSlop;
	private float mDownX, mLastMotionX;

	public DynamicHorizontalScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The layout holds the focus itself unless the current page has a focusable view.
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}

	public void setOutBoundary(boolean outBoundary) {
		mOutBoundary = outBoundary;
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// Only the page on screen may take the focus.
		return mCurScreen < getChildCount()
				&& getChildAt(mCurScreen).requestFocus(direction, previouslyFocusedRect);
	}

	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so going from scrollX 0 to
		// page 2 at width 1280 moves 2560 pixels over 2560 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mPageListener != null) {
				mPageListener.page(whichScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int key = event.getKeyCode();
		int next = key == KeyEvent.KEYCODE_DPAD_LEFT ? mCurScreen - 1
				: key == KeyEvent.KEYCODE_DPAD_RIGHT ? mCurScreen + 1 : -1;
		if (next < 0 || next >= getChildCount()) {
			return super.dispatchKeyEvent(event);
		}
		// The UP event is consumed too but moves nothing. Each repeat of a held key arrives as
		// another ACTION_DOWN and advances one more page.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			snapToScreen(next);
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastMotionX = ev.getX();
		}
		// Takes the gesture from a child only once a move strays more than the touch slop from the
		// down point. onTouchEvent then gets no ACTION_DOWN and relies on the positions stored
		// here.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int scrollX = getScrollX() + (int) (mLastMotionX - x);
			if (!mOutBoundary) {
				scrollX = Math.max(0, Math.min(scrollX, (getChildCount() - 1) * getWidth()));
			}
			scrollTo(scrollX, 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = x - mDownX;
			// A swipe of more than a quarter width changes page: at width 1280, dx 400 goes back
			// one page and dx -100 stays. snapToScreen clamps, so a right swipe on page 0 stays
			// put.
			snapToScreen(dx > getWidth() / 4 ? mCurScreen - 1
					: dx < -getWidth() / 4 ? mCurScreen + 1 : mCurScreen);
			break;
		}
		return true;
	}
}
