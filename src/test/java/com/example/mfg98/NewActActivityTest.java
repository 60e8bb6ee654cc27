/*
 * Checks NewActActivity's own interactions while no server is reachable. These are a campaign
 * block opening and closing, the return bar and the back key finishing with a slide-out
 * transition, and the swipe-to-finish layout.
 */
package com.example.mfg98;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewActActivityTest {

	@Before
	public void noServer() {
		// A closed port on this machine: the request fails and the screen stays as it is.
		UserMsg.server = "http://127.0.0.1:1";
	}

	static NewActActivity start() {
		return Robolectric.buildActivity(NewActActivity.class).setup().get();
	}

	@Test
	public void changeLayoutOpensThenClosesBlock() {
		NewActActivity act = start();
		// The clickable block is expected to sit two levels above the second campaign's name view.
		View block = (View) act.findViewById(R.id.newact_text_name2).getParent().getParent();
		View detail = block.findViewWithTag("layout");
		View img = block.findViewWithTag("img");
		block.performClick();
		assertEquals(View.VISIBLE, detail.getVisibility());
		// The block's tag records its state: l2 while open and l1 while closed, switched on each
		// click.
		assertEquals("l2", block.getTag());
		assertEquals(R.drawable.newact_image_up, shadowOf(img.getBackground()).getCreatedFromResId());
		block.performClick();
		assertEquals(View.GONE, detail.getVisibility());
		assertEquals("l1", block.getTag());
		assertEquals(R.drawable.newact_image_down, shadowOf(img.getBackground()).getCreatedFromResId());
	}

	@Test
	public void returnBarAndBackFinish() {
		NewActActivity act = start();
		act.findViewById(R.id.return_newact).performClick();
		assertTrue(act.isFinishing());
		act = start();
		act.onBackPressed();
		assertTrue(act.isFinishing());
		assertEquals(R.anim.base_slide_right_out, shadowOf(act).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void longSlideFinishesShortSlideSpringsBack() {
		NewActActivity act = start();
		View layout = act.findViewById(R.id.sildingFinishLayout);
		// A third of the width is short of the half needed to finish, so the content springs back
		// to scrollX 0. Two thirds of the width is past that half, so the second slide finishes
		// the activity.
		slide(layout, layout.getWidth() / 3);
		assertFalse(act.isFinishing());
		assertEquals(0, layout.getScrollX());
		slide(layout, layout.getWidth() * 2 / 3);
		assertTrue(act.isFinishing());
	}

	// Drags rightward by dx across the scroll view, checks that the content follows, and lets go.
	static void slide(View layout, int dx) {
		int y = layout.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		// The 30-pixel move is meant to pass the touch slop so that the layout intercepts the
		// gesture. The next move then reaches its onTouchEvent and scrolls the content by -dx.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 30, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx, y, 0));
		assertEquals(-dx, layout.getScrollX());
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx, y, 0));
		// Advancing the clock by one second lets the slide-out or spring-back animation end, which
		// is when the finish listener is called.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
