/*
 * Tests the sign-in web screen and the payment screen. The sign-in screen loads the URL from its
 * "mail_ru_url" extra. The test mimics the service's redirects by loading URLs in its web view. A
 * success URL that carries an access token in its fragment is turned into JSON and posted as a
 * "russina_Mail_Ru" notification. It also records the login type and finishes the screen. An error
 * in the query, or an unrelated page, leaves the screen open until Back. The payment screen shows
 * its text and sets its result on Back.
 */
package com.belrevex.divinecomedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrevex.engine.HLHelper;
import com.infiplay.demonslayer.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInAndPaymentTest {
	private static final String AUTH_URL = "https://connect.mail.ru/oauth/authorize?client_id=7&response_type=token";

	private static DivinecomedyWebView openSignIn() {
		Intent intent = new Intent().putExtra("mail_ru_url", AUTH_URL);
		return Robolectric.buildActivity(DivinecomedyWebView.class, intent).setup().get();
	}

	/** The page loads url in the screen's web view, as Mail.ru's redirect does. */
	private static WebView reach(DivinecomedyWebView screen, String url) {
		WebView webView = (WebView) screen.findViewById(R.id.webview);
		// Makes the shadow web view run the client's page callbacks on later loads, so the screen
		// sees each loaded URL.
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
		webView.loadUrl(url);
		// Runs whatever the page callbacks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return webView;
	}

	@Test
	public void signInResultWithTokenIsHandedToTheGame() throws Exception {
		DivinecomedyWebView screen = openSignIn();
		assertEquals(AUTH_URL, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		// The token sits after "#": ab12 and vid 4242 must appear in the posted JSON under the
		// same keys.
		reach(screen, "https://connect.mail.ru/oauth/success.html#access_token=ab12&token_type=bearer&x_mailru_vid=4242");

		String notification = ShadowLog.getLogsForTag("HLNotificationCenter").get(0).msg;
		assertTrue(notification.startsWith("russina_Mail_Ru "));
		// The logged line is the notification name, a space, then the user info, so the JSON
		// starts right after the prefix.
		JSONObject json = new JSONObject(notification.substring("russina_Mail_Ru ".length()));
		assertEquals("ab12", json.getString("access_token"));
		assertEquals("4242", json.getString("x_mailru_vid"));
		assertEquals(DivineComedyMain.LoginType.RUMAIL, DivineComedyMain.loginTp);
		// The login code is stored as an Integer under "LOGINTYPE".
		assertEquals(Integer.valueOf(DivineComedyMain.LoginType.RUMAIL.loginCode), HLHelper.sIntegers.get("LOGINTYPE"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void refusedOrUnfinishedSignInKeepsTheScreenUntilBack() {
		DivinecomedyWebView screen = openSignIn();
		// The error comes in the query, not in a token fragment, so nothing is posted and the
		// screen stays open.
		reach(screen, "https://connect.mail.ru/oauth/success.html?error=access_denied&state=1");
		reach(screen, "https://connect.mail.ru/login?page=2");
		assertTrue(ShadowLog.getLogsForTag("HLNotificationCenter").isEmpty());
		assertFalse(screen.isFinishing());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void paymentShowsItsTextAndLeavesItsResultOnBack() {
		ActivityController<Payment> controller = Robolectric.buildActivity(Payment.class).setup();
		Payment payment = controller.get();
		ViewGroup content = (ViewGroup) payment.findViewById(android.R.id.content);
		assertEquals(payment.getString(R.string.tc_donw_tip05), ((TextView) content.getChildAt(0)).getText().toString());
		payment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(payment.isFinishing());
		// The result code and extras are read only after the screen is paused, stopped and
		// destroyed.
		controller.pause().stop().destroy();
		assertEquals(1, shadowOf(payment).getResultCode());
		assertEquals("1000", shadowOf(payment).getResultIntent().getStringExtra("a1"));
		assertEquals("2000", shadowOf(payment).getResultIntent().getStringExtra("a2"));
	}
}
