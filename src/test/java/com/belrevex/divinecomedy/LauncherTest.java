/*
 * Starts the app the way the system does, through the manifest's launcher activity, and checks
 * start-up. Checks cover moving old external data into the app's files folder, copying assets,
 * opening the game screen, the low-storage toast and the no-storage alert. launch and runUntil are
 * also used by the other launcher tests. Each screen opened is printed.
 */
package com.belrevex.divinecomedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.belrevex.engine.HLHelper;
import com.infiplay.demonslayer.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

// Also the app's start (README): launches the manifest's launcher and prints each screen it opens.
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** Starts the manifest's MAIN/LAUNCHER activity and runs the main looper until it has finished. */
	static Activity launch(int freeMegabytes) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are total, free and available blocks. With Robolectric's 4096-byte blocks,
		// freeMegabytes×256 available blocks come to exactly freeMegabytes MB, so 1000 gives
		// 256000 blocks and 1000 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 512000, 0, freeMegabytes * 256);
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// The first matching activity is used. If the manifest declares none, get(0) throws.
		ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		// The class is loaded by name so that the test follows whichever activity the manifest
		// names.
		Activity launcher = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		System.out.println("screen: " + launcher.getLocalClassName());
		runUntil(launcher::isFinishing);
		return launcher;
	}

	/**
	 * Polls for up to 1000 rounds of 10 ms, about 10 seconds. The sleep lets background threads
	 * progress, and idle runs what they posted to the main thread. The final assert fails the test
	 * if the condition never held.
	 */
	static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void launchMovesOldDataCopiesAssetsAndOpensGameScreen() throws Exception {
		// Two empty save files in the old external folder are the data that the launch must move.
		File old = new File(Environment.getExternalStorageDirectory(), "com.belrevex.divinecomedy/data/save/slot1.dat");
		old.getParentFile().mkdirs();
		new FileOutputStream(old).close();
		new FileOutputStream(new File(old.getParentFile(), "slot2.dat")).close();

		Activity launcher = launch(1000);
		// the progress dialog stays up through the whole move, not only its first file
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		// The launcher only asks for the game screen, so it is built here by hand from that
		// intent.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DivineComedyMain.class.getName(), next.getComponent().getClassName());
		Activity game = Robolectric.buildActivity(DivineComedyMain.class, next).setup().get();
		System.out.println("screen: " + game.getLocalClassName());

		File data = new File(launcher.getExternalFilesDir(null), "data");
		// Moved saves and copied assets must both end up under the app's own external files
		// folder.
		for (String name : new String[] {"save/slot1.dat", "save/slot2.dat", "MSYH_Ru.hlf", "sq_ru.db", "BGM/601.mp3", "BGM/innercity.mp3"}) {
			assertTrue(name, new File(data, name).exists());
		}
		// After the move, the old folder is gone entirely.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "com.belrevex.divinecomedy").exists());
		assertEquals(data.getAbsolutePath() + File.separator, HLHelper.sFileDirectory);
		assertEquals(game, DivineComedyMain.getContext());
		// Push start is checked through the first log line under that tag.
		assertEquals("startWork 0 api_key=YOUR_BAIDU_PUSH_API_KEY", ShadowLog.getLogsForTag("PushManager").get(0).msg);
	}

	@Test
	public void lowStorageWarnsAndStillOpensGameScreen() throws Exception {
		Activity launcher = launch(100);
		// With 100 MB free, the launcher warns by toast but still opens the game screen.
		assertEquals(launcher.getString(R.string.tc_login_tip09), ShadowToast.getTextOfLatestToast());
		assertEquals(DivineComedyMain.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noExternalStorageAlertsAndCloses() {
		// Storage is unmounted and launch() is not used, because launch mounts storage. The OK
		// button must finish the launcher.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity launcher = Robolectric.buildActivity(DivineComedyLogin.class).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(R.string.tc_login_tip01), shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
	}
}
