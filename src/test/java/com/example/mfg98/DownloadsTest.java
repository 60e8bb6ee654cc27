/*
 * Each test writes the files the local ShopServer should answer with, starts MainActivity or
 * NewActActivity, and then polls with await until the worker's result reaches the disk or the
 * views. The @Before step points the static UserMsg.server and UserMsg.path at this test's server
 * and folder. This has to happen before any activity starts, because those fields are shared by
 * every activity in the process.
 */
package com.example.mfg98;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shop.ShopServer;

/**
 * The ad image download and the campaigns fetch against the shop server stand-in, which serves a
 * temporary folder on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest {

	/**
	 * These are the name, date and rule views of the first two campaign blocks, in the order that
	 * campaignTexts reads them and the assertions list them.
	 */
	static final int[] CAMPAIGN_VIEWS = {R.id.newact_text_name1, R.id.newact_text_date1, R.id.newact_text_rule1,
			R.id.newact_text_name2, R.id.newact_text_date2, R.id.newact_text_rule2};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0, folder.getRoot().toPath());
		UserMsg.server = "http://127.0.0.1:" + server.getAddress().getPort();
		// A separate sdcard subfolder keeps the server's own files out of the save folder, so the
		// empty listing checked later sees only what the app saved.
		UserMsg.path = folder.newFolder("sdcard").getPath() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// Lets worker threads download and the main thread handle their results, until done or 2 s.
	static void await(BooleanSupplier done) throws InterruptedException {
		// This runs up to 40 rounds of 50 ms. Idling the main looper in each round runs the
		// messages the workers posted. A condition that never becomes true, such as () -> false,
		// always waits the full 2 s.
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static MainActivity startWithAd(String imgUrl) {
		Intent intent = new Intent().putExtra("imgUrl", imgUrl);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void adImageIsSavedAsPng() throws Exception {
		try (FileOutputStream out = new FileOutputStream(folder.newFile("ad.png"))) {
			Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		startWithAd(UserMsg.server + "/ad.png");
		File saved = new File(UserMsg.path + "http127001" + server.getAddress().getPort() + "adpng.png");
		await(() -> saved.length() > 0);
		byte[] png = Files.readAllBytes(saved.toPath());
		assertEquals(3, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
	}

	@Test
	public void badUrlOrFailedDownloadSavesNothing() throws Exception {
		Files.writeString(folder.newFile("error.png").toPath(), "<html>error</html>");
		startWithAd("not a url");
		startWithAd(UserMsg.server + "/missing.png");
		startWithAd(UserMsg.server + "/error.png");
		// Nothing signals that the three failed downloads are over, so the test waits the whole 2
		// s before listing the folder.
		await(() -> false);
		assertArrayEquals(new String[0], new File(UserMsg.path).list());
	}

	// Writes campaigns 1 to count, each field ending in its campaign's number.
	void serveCampaigns(int count) throws Exception {
		String json = "";
		for (int n = 1; n <= count; n++) {
			// A comma goes before every object but the first, so with count 2 the file holds
			// [{…1},{…2}].
			json += (n > 1 ? "," : "") + String.format(
					"{\"campaign_name\":\"name%1$d\",\"campaign_time\":\"time%1$d\",\"campaign_detail\":\"detail%1$d\"}", n);
		}
		Files.writeString(folder.getRoot().toPath().resolve("campaigns.json"), "[" + json + "]");
	}

	static String[] campaignTexts(Activity act) {
		String[] texts = new String[CAMPAIGN_VIEWS.length];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) act.findViewById(CAMPAIGN_VIEWS[i])).getText().toString();
		}
		return texts;
	}

	@Test
	public void campaignsAreShown() throws Exception {
		serveCampaigns(3);
		NewActActivity act = Robolectric.buildActivity(NewActActivity.class).setup().get();
		// Index 5 is the second campaign's rule view, the last one filled, so the wait ends once
		// all six views are set.
		await(() -> !campaignTexts(act)[5].isEmpty());
		assertArrayEquals(new String[] {"name1", "time1", "detail1", "name2", "time2", "detail2"}, campaignTexts(act));
	}

	@Test
	public void oneCampaignLeavesViewsUnchanged() throws Exception {
		serveCampaigns(1);
		NewActActivity act = Robolectric.buildActivity(NewActActivity.class).setup().get();
		await(() -> false);
		// Even the first block's views are expected to stay empty when the server sends only one
		// campaign.
		assertArrayEquals(new String[] {"", "", "", "", "", ""}, campaignTexts(act));
	}
}
