/*
 * Stand-in for the third-party SildingFinishLayout widget, which no registry serves: a layout
 * whose content follows a rightward drag begun on its touch view, and which finishes the screen
 * when the drag is let go past half of its width.
 */
package com.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SildingFinishLayout extends LinearLayout {

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	private final int touchSlop;
	private OnSildingFinishListener listener;
	// A child of this layout; drags begun elsewhere are left to the children.
	private View touchView;
	private boolean began;
	private float downX;
	private float downY;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		this.listener = listener;
	}

	public void setTouchView(View touchView) {
		this.touchView = touchView;
	}

	// Takes the touch from the children once it is a mostly horizontal drag to the right, so a
	// vertical drag still scrolls the touch view.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect hit = new Rect();
			if (touchView != null) {
				touchView.getHitRect(hit);
			}
			began = hit.contains((int) ev.getX(), (int) ev.getY());
			downX = ev.getX();
			downY = ev.getY();
			return false;
		}
		float dx = ev.getX() - downX;
		return began && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int dx = (int) Math.max(0, ev.getX() - downX);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			scrollTo(-dx, 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			slide(dx > getWidth() / 2);
		}
		return began;
	}

	// Slides the content out and then tells the listener, or springs it back.
	private void slide(final boolean finish) {
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", finish ? -getWidth() : 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (finish && listener != null) {
					listener.onSildingFinish();
				}
			}
		});
		animator.start();
	}
}
