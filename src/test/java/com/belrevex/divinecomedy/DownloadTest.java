/*
 * Tests the launcher's private downloadData against an HTTP server on loopback that serves a zip
 * built in memory. Setup zips two 4096-byte entries under data/. Each test launches the launcher
 * and calls downloadData by reflection with a URL on the server's port. It then polls the main
 * looper until the expected screen or alert appears. One test covers a download that is unpacked
 * and followed by the intro video, the other a path the server does not handle.
 */
package com.belrevex.divinecomedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.infiplay.demonslayer.android.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// The launcher's data download against a loopback server.
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private HttpServer server;

	@Before
	public void serveDataZip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : new String[] {"data/BGM/movie.mp4", "data/lang/ru.txt"}) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(new byte[4096]);
		}
		zip.close();
		final byte[] body = bytes.toByteArray();
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path is handled, so any other path, such as "/no_such.zip", gets the server's
		// 404.
		server.createContext("/divineComedy_data.zip", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Activity download(String path) throws Exception {
		// 1000 MB free keeps this off the low-storage path that launch(100) takes.
		Activity launcher = LauncherTest.launch(1000);
		// Launch moves this folder away and deletes it, so it is made again here for the unpacked
		// files that the success test checks.
		new File(Environment.getExternalStorageDirectory(), "com.belrevex.divinecomedy").mkdirs();
		Method downloadData = DivineComedyLogin.class.getDeclaredMethod("downloadData", String.class);
		downloadData.setAccessible(true);
		downloadData.invoke(launcher, "http://127.0.0.1:" + server.getAddress().getPort() + path);
		return launcher;
	}

	@Test
	public void dataZipIsDownloadedUnpackedAndTheIntroPlays() throws Exception {
		Activity launcher = download("/divineComedy_data.zip");
		// The download's progress dialog is taken now, before waiting, so that its final state can
		// be checked once the download ends.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup views = (ViewGroup) dialog.findViewById(android.R.id.content);
		ViewGroup content = (ViewGroup) launcher.findViewById(android.R.id.content);
		// The intro is shown inside the first child of the launcher's content root, so the wait
		// lasts until that child has a view.
		LauncherTest.runUntil(() -> ((ViewGroup) content.getChildAt(0)).getChildCount() > 0);

		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof VideoView);
		assertFalse(dialog.isShowing());
		ViewGroup layout = (ViewGroup) views.getChildAt(0);
		assertEquals(launcher.getString(R.string.tc_donw_tip01), ((TextView) layout.getChildAt(0)).getText().toString());
		// Only "above 90" is required of the bar at the end, not exactly 100.
		assertTrue(((ProgressBar) layout.getChildAt(1)).getProgress() > 90);
		assertTrue(((TextView) layout.getChildAt(2)).getText().toString().endsWith("%"));
		File unpacked = new File(Environment.getExternalStorageDirectory(), "com.belrevex.divinecomedy/data");
		// Each entry holds 4096 zero bytes, so a full copy gives exactly that length.
		assertEquals(4096, new File(unpacked, "BGM/movie.mp4").length());
		assertEquals(4096, new File(unpacked, "lang/ru.txt").length());
	}

	@Test
	public void missingFileOnTheServerShowsTheFailureAlert() throws Exception {
		Activity launcher = download("/no_such.zip");
		String failed = launcher.getString(R.string.tc_donw_tip03);
		LauncherTest.runUntil(() -> failed.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(launcher.getString(R.string.tc_donw_tip02), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
