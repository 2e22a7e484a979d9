/*
 * Calls the engine callbacks in MainJniHelper on a running game screen. Private callbacks are
 * reached by reflection through call(). Setup mounts storage before the activity is built, then
 * creates the writable path so that asset copies have a target. The tests cover copying database
 * and language files, clipboard, link and settings intents, size formatting and clean-up, and
 * voice recording and playback through the Media singleton. The voice test depends on the order of
 * its steps, because the recorder and player state persists in that singleton between calls.
 */
package com.belrevex.divinecomedy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.belrevex.engine.HLGLSurfaceView;
import com.belrevex.engine.HLHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

// The engine's callbacks as the engine makes them (its JNI reaches the private ones too), on the game screen.
@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest {
	private DivineComedyMain game;

	@Before
	public void openGameScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = Robolectric.buildActivity(DivineComedyMain.class).setup().get();
		new File(HLHelper.getWritablePath()).mkdirs();
	}

	/**
	 * The methods take no arguments and are static, so invoke gets a null receiver.
	 */
	private static Object call(String name) throws Exception {
		Method method = MainJniHelper.class.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(null);
	}

	@Test
	public void databaseAndLanguageFilesAreCopiedFromAssets() {
		// copyDBFile returns the version it copied, which must match getDBVersion.
		assertEquals(MainJniHelper.getDBVersion(), MainJniHelper.copyDBFile());
		assertTrue(new File(HLHelper.getWritablePath() + "sq_ru.db").exists());
		MainJniHelper.copyLanguage("MSYH_Ru.hlf");
		assertTrue(new File(HLHelper.getWritablePath() + "MSYH_Ru.hlf").exists());
		// A language file that is missing gives an empty string, not null.
		assertEquals("", MainJniHelper.getLanguageVersion("no_such_language.txt"));
	}

	@Test
	public void clipboardLinksAndSettings() {
		((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("chat", "hello"));
		assertEquals("hello", MainJniHelper.getClipboardText());

		MainJniHelper.jOpenUrl("https://example.org/news");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.org/news", view.getDataString());
		MainJniHelper.openAndroidSettingWifi();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

		MainJniHelper.setMultiTouchEnabled(false);
		assertFalse(HLGLSurfaceView.mMultiTouchEnabled);
	}

	@Test
	public void storageSizesAndCleanUp() {
		// Sizes split into a number and a unit at steps of 1024: 10 bytes give "10.0" with no
		// unit, 2048 gives "2.0 KB", and 3×1024×1024 gives "3.0 MB".
		assertArrayEquals(new String[] {"10.0", ""}, MainJniHelper.fileSize(10));
		assertArrayEquals(new String[] {"2.0", "KB"}, MainJniHelper.fileSize(2048));
		assertArrayEquals(new String[] {"3.0", "MB"}, MainJniHelper.fileSize(3 * 1024 * 1024));
		// Only the pair's length is checked, because free space depends on the environment.
		assertEquals(2, MainJniHelper.getExternCardFreeSize().length);

		File old = new File(Environment.getExternalStorageDirectory(), "com.belrevex.divinecomedy/data/BGM/boss.mp3");
		// Only the folders are created, not the mp3 itself. Three parents up from it is the whole
		// com.belrevex.divinecomedy folder, which the clean-up must remove.
		old.getParentFile().mkdirs();
		MainJniHelper.deleteOldRecourceFolder(game);
		assertFalse(old.getParentFile().getParentFile().getParentFile().exists());
		assertFalse(MainJniHelper.hasPayFlag());
	}

	@Test
	public void voiceMessageIsRecordedAndPlayed() throws Exception {
		// The first start returns 1. A second direct start while recording is refused with
		// E_STATE_RECODING.
		assertEquals(1, call("startRecordAndFile"));
		assertEquals(Media.ErrorCode.E_STATE_RECODING, Media.getInstance().startRecordAndFile());
		// past 100 ms the amplitude goes to the engine's native setMaxAmplitude
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(0, call("getMaxAmplitude"));
		call("stopRecordAndFile");
		// A new start succeeds only because stop reset the state. It is stopped again so that
		// playback starts from idle.
		assertEquals(Media.ErrorCode.SUCCESS, Media.getInstance().startRecordAndFile());
		call("stopRecordAndFile");

		String path = (String) call("getAMRFilePath");
		assertEquals(HLHelper.sFileDirectory + "1.amr", path);
		// The media is registered with a 100 ms duration and no preparation delay, so idling 200
		// ms below carries playback to completion.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(100, 0));
		call("startPlayer");
		Field player = Media.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		MediaPlayer mediaPlayer = (MediaPlayer) player.get(Media.getInstance());
		assertNotNull(mediaPlayer);
		// on completion the engine's native resumeBackground is called
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(mediaPlayer).getState());
		call("stopPlayer");
		// stopPlayer clears the private mPlayer field back to null.
		assertEquals(null, player.get(Media.getInstance()));
	}
}
