/*
 * Stand-in for the ConvenientBanner library (not served by any registry): a view for layouts that
 * shows one holder page at a time, turns it every given ms while turning, and draws a row of
 * indicator dots (drawable 0 for the other pages, 1 for the shown one).
 */
package com.bigkoo.convenientbanner;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Unlike the library, whose pages sit in a pager the user can swipe, pages here change only by
 * turning, and the touch slop only sizes the padding around each indicator dot.
 */
public class ConvenientBanner extends FrameLayout {
	public enum PageIndicatorAlign {
		CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

		final int gravity;

		PageIndicatorAlign(int gravity) {
			this.gravity = gravity;
		}
	}

	private final FrameLayout pages;
	private final LinearLayout dots;
	private final int slop;
	private int[] dotIds;
	private int current;
	private long turnMs;
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			show(current + 1);
			postDelayed(this, turnMs);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		pages = new FrameLayout(context);
		addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public <T> ConvenientBanner setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> creator, List<T> data) {
		pages.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			CBPageAdapter.Holder<T> holder = creator.createHolder();
			pages.addView(holder.createView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			holder.UpdateUI(getContext(), i, data.get(i));
		}
		show(0);
		return this;
	}

	public ConvenientBanner setPageIndicator(int[] ids) {
		dotIds = ids;
		show(current);
		return this;
	}

	public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
		((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | align.gravity;
		dots.requestLayout();
		return this;
	}

	public void startTurning(long ms) {
		removeCallbacks(turn);
		turnMs = ms;
		postDelayed(turn, ms);
	}

	public void stopTurning() {
		removeCallbacks(turn);
	}

	private void show(int page) {
		int n = pages.getChildCount();
		current = n == 0 ? 0 : page % n;
		dots.removeAllViews();
		for (int i = 0; i < n; i++) {
			pages.getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
			if (dotIds != null) {
				ImageView dot = new ImageView(getContext());
				dot.setImageResource(dotIds[i == current ? 1 : 0]);
				dot.setPadding(slop / 2, slop, slop / 2, slop);
				dots.addView(dot);
			}
		}
	}
}
