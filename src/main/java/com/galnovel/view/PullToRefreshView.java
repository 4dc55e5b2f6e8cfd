/*
 * Implements pull-to-refresh by moving a single number, the header's top margin. The header is
 * added first with a margin of minus its height, so it sits just out of view above the top.
 * Dragging down raises that margin toward zero. Dragging up pushes it further below minus the
 * header height, which moves the content up and brings the footer, added last, into view. Touches
 * are intercepted only when the visible content is at the edge being pulled, and the header and
 * footer each step from PULL to RELEASE to REFRESHING. Callers must call the matching complete
 * method after their load finishes, because no new pull starts while either one is REFRESHING.
 */
package com.galnovel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovel.myapplication.R;

/**
 * Holds one scrolling view (ListView, GridView or ScrollView). Pulling it down at its top past the header's
 * height asks for a refresh; pulling it up at its bottom past the footer's height asks for more.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * States shared by header and footer: PULL is below the threshold, RELEASE is past it (letting
	 * go would refresh), and REFRESHING lasts until the matching complete call.
	 */
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	private View mHeaderView, mFooterView;
	private ImageView mHeaderImageView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	private TextView mHeaderTextView, mFooterTextView;
	/**
	 * Measured once, when the views are created; every margin threshold below is derived from
	 * these two heights.
	 */
	private int mHeaderViewHeight, mFooterViewHeight;
	private int mHeaderState = PULL, mFooterState = PULL;
	/**
	 * Direction of the gesture in progress, fixed at interception, so a drag that reverses still
	 * drives the same end.
	 */
	private boolean mPullDown;
	private float mLastMotionY;
	private final int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Movements within the system touch slop count as taps, not pulls.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		// measure(0, 0) is an UNSPECIFIED measure, which gives the layout's natural height before
		// the view is attached.
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// The negative margin hides the header above the top; for example, a 60px header gets
		// topMargin -60.
		params.topMargin = -mHeaderViewHeight;
		// Index 0 makes the header child 0, ahead of the content children inflated from XML.
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added in onFinishInflate so it lands after the XML children as the last child; content()
		// relies on the header being first and the footer last.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterView.measure(0, 0);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	/** The list or grid that shows: a screen may hold both here and show one of them. */
	private View content() {
		// Skips child 0 (the header) and the last child (the footer), and returns the first child
		// between them that is not GONE.
		for (int i = 1; i < getChildCount() - 1; i++) {
			if (getChildAt(i).getVisibility() != View.GONE) {
				return getChildAt(i);
			}
		}
		return null;
	}

	/** Draws nothing while its content is gone (another view shows the items instead). */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// When every content child is GONE, nothing is drawn, including the header and footer.
		if (content() != null) {
			super.dispatchDraw(canvas);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = e.getY() - mLastMotionY;
			// Takes over the gesture only past the slop and only when the content is at the
			// matching edge. Returning true sends the rest of the gesture to onTouchEvent.
			// mLastMotionY is reset here, so the margin moves from this point rather than from the
			// down event.
			if (Math.abs(deltaY) > mTouchSlop && canPull(deltaY > 0)) {
				mPullDown = deltaY > 0;
				mLastMotionY = e.getY();
				return true;
			}
			break;
		}
		return false;
	}

	/** Whether the content is at its top (down) or bottom (up) and nothing is refreshing. */
	private boolean canPull(boolean down) {
		View content = content();
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || content == null) {
			return false;
		}
		if (content instanceof AdapterView<?>) {
			AdapterView<?> list = (AdapterView<?>) content;
			// Checks the first attached child when pulling down and the last one when pulling up.
			View child = list.getChildAt(down ? 0 : list.getChildCount() - 1);
			if (child == null) {
				// An empty list has no children and can be pulled either way.
				return true;
			}
			if (down) {
				// The list counts as at its top only when position 0 is showing and its top has
				// not scrolled above the top padding.
				return list.getFirstVisiblePosition() == 0 && child.getTop() >= list.getPaddingTop();
			}
			return list.getLastVisiblePosition() == list.getCount() - 1 && child.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			ScrollView scroll = (ScrollView) content;
			if (down) {
				return scroll.getScrollY() == 0;
			}
			View child = scroll.getChildAt(0);
			// At the bottom when the child fits within the view's height plus the scroll offset;
			// for example, a 1200px child, an 800px view and a 400px scroll.
			return child == null || child.getMeasuredHeight() <= scroll.getHeight() + scroll.getScrollY();
		}
		// Any other kind of content never pulls.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Only half the finger movement is applied: a 40px move changes the margin by 20.
			int margin = headerMargin() + (int) ((e.getY() - mLastMotionY) / 2);
			mLastMotionY = e.getY();
			if (mPullDown) {
				// When pulling down, the margin cannot drop below its hidden value
				// -mHeaderViewHeight, but it may rise past 0.
				setHeaderMargin(Math.max(margin, -mHeaderViewHeight));
				// RELEASE once the whole header shows, that is, once the margin is at least 0.
				mHeaderState = headerMargin() >= 0 ? RELEASE : PULL;
				mHeaderTextView.setText(mHeaderState == RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
				mHeaderImageView.setImageResource(mHeaderState == RELEASE ? R.drawable.ic_pulltorefresh_arrow_up : R.drawable.ic_pulltorefresh_arrow);
			} else {
				// When pulling up, the margin is held at -mHeaderViewHeight or lower, so the
				// header stays hidden while the content moves up.
				setHeaderMargin(Math.min(margin, -mHeaderViewHeight));
				// RELEASE once the margin is a full footer height past hidden: with a 60px header
				// and a 50px footer, that is -110 or lower.
				mFooterState = -headerMargin() >= mHeaderViewHeight + mFooterViewHeight ? RELEASE : PULL;
				mFooterTextView.setText(mFooterState == RELEASE ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullDown && mHeaderState == RELEASE) {
				mHeaderState = REFRESHING;
				// The margin snaps to 0 so the whole header stays in view while it refreshes.
				setHeaderMargin(0);
				mHeaderImageView.setVisibility(View.GONE);
				mHeaderProgressBar.setVisibility(View.VISIBLE);
				mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (!mPullDown && mFooterState == RELEASE) {
				mFooterState = REFRESHING;
				// Parks the content one footer height up, so the footer and its progress bar stay
				// in view.
				setHeaderMargin(-mHeaderViewHeight - mFooterViewHeight);
				mFooterProgressBar.setVisibility(View.VISIBLE);
				mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				// Otherwise the view snaps back to hidden; this also covers a cancel and a release
				// short of the threshold.
				setHeaderMargin(-mHeaderViewHeight);
			}
			return true;
		}
		return false;
	}

	/**
	 * Resets the header to hidden, PULL and its down arrow; until this is called, canPull refuses
	 * every new pull.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderMargin(-mHeaderViewHeight);
		mHeaderState = PULL;
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
	}

	public void onFooterRefreshComplete() {
		// The footer is hidden by putting the header margin back to its hidden value, since the
		// footer's position follows that margin.
		setHeaderMargin(-mHeaderViewHeight);
		mFooterState = PULL;
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	private int headerMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderMargin(int margin) {
		((LayoutParams) mHeaderView.getLayoutParams()).topMargin = margin;
		// The LayoutParams are changed in place, so requestLayout is needed before the new margin
		// takes effect.
		mHeaderView.requestLayout();
	}
}
