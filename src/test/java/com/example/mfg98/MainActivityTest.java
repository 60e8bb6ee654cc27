/*
 * Drives MainActivity's tabs under Robolectric by checking two things: which child activity the
 * LocalActivityManager shows, and which of the three RadioButton labels is pink while the rest are
 * grey. The start tab is chosen by the actName extra, by clicks on the labels and by the
 * com.byread.tabchange broadcast. The home tab's button is also checked to open NewActActivity.
 */
package com.example.mfg98;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * PINK is the expected text colour of the label for the tab being shown; GREY is expected for
	 * every other label.
	 */
	static final int PINK = Color.argb(255, 226, 62, 148);
	static final int GREY = Color.argb(255, 146, 146, 146);

	static ActivityController<MainActivity> start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static MainActivity start(String actName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		return start(actName == null ? intent : intent.putExtra("actName", actName)).get();
	}

	// Asserts the tab showing and the label colours of home, shop and user.
	static void assertTab(MainActivity main, Class<?> shown, int index, int shop, int user) {
		assertEquals(shown, main.getLocalActivityManager().getCurrentActivity().getClass());
		assertEquals(index, label(main, R.id.home_tab_index).getCurrentTextColor());
		assertEquals(shop, label(main, R.id.home_tab_shop).getCurrentTextColor());
		assertEquals(user, label(main, R.id.home_tab_user).getCurrentTextColor());
	}

	static RadioButton label(MainActivity main, int id) {
		return (RadioButton) main.findViewById(id);
	}

	@Test
	public void startShowsHomeTabWithIcons() {
		MainActivity main = start((String) null);
		assertTab(main, IndexActivity.class, PINK, GREY, GREY);
		// Each label's top compound drawable is expected to be bounded to a 22 dp square at the
		// test's display density.
		int size = UserMsg.dip2px(main, 22);
		for (int id : new int[] {R.id.home_tab_index, R.id.home_tab_shop, R.id.home_tab_user}) {
			assertEquals(new Rect(0, 0, size, size), label(main, id).getCompoundDrawables()[1].getBounds());
		}
	}

	@Test
	public void actNameChoosesStartTab() {
		assertTab(start("shop"), ShopActivity.class, GREY, PINK, GREY);
		assertTab(start("user"), UserActivity.class, GREY, GREY, PINK);
		// An unknown name such as cart still shows the home tab but leaves all three labels grey.
		assertTab(start("cart"), IndexActivity.class, GREY, GREY, GREY);
	}

	@Test
	public void tappingButtonSwitchesTab() {
		MainActivity main = start((String) null);
		label(main, R.id.home_tab_user).performClick();
		assertTab(main, UserActivity.class, GREY, GREY, PINK);
		label(main, R.id.home_tab_index).performClick();
		assertTab(main, IndexActivity.class, PINK, GREY, GREY);
	}

	@Test
	public void broadcastSwitchesTabUntilDestroyed() {
		ActivityController<MainActivity> controller = start(new Intent());
		MainActivity main = controller.get();
		broadcast("shop");
		assertTab(main, ShopActivity.class, GREY, PINK, GREY);
		broadcast("cart");
		// A broadcast with an unknown name keeps both the shown tab and the colours as they were,
		// unlike the unknown start extra tested earlier.
		assertTab(main, ShopActivity.class, GREY, PINK, GREY);
		broadcast("index");
		assertTab(main, IndexActivity.class, PINK, GREY, GREY);
		controller.destroy();
		// Destroying the activity is expected to unregister its receiver, which leaves the
		// application's receiver list empty.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	static void broadcast(String actName) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.byread.tabchange").putExtra("actName", actName));
		// sendBroadcast only queues delivery on the main looper; idling the looper runs the
		// receiver before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeEntryOpensCampaigns() {
		MainActivity main = start((String) null);
		ViewGroup content = main.getLocalActivityManager().getCurrentActivity().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewActActivity.class.getName(), next.getComponent().getClassName());
	}
}
