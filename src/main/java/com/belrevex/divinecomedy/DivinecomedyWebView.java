/*
 * Shows a login web page from the "mail_ru_url" extra, using a MyWebViewClient with a success
 * listener attached. On success the listener posts the returned JSON, closes this screen through
 * the static reference, and saves the login type. Cookies are cleared on destroy, so each visit
 * starts with no session.
 */
package com.belrevex.divinecomedy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.belrevex.engine.HLHelper;
import com.belrevex.engine.HLNotificationCenter;
import com.infiplay.demonslayer.android.R;

import org.json.JSONObject;

public class DivinecomedyWebView extends Activity {

	/**
	 * Set in onCreate so the listener callback can finish this activity.
	 */
	public static DivinecomedyWebView DivinecomedyWebViewobj = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The launching intent must carry extras with this key; getExtras() is not null-checked.
		final String mail_ru_url = intent.getExtras().getString("mail_ru_url");
		setContentView(R.layout.divinecomedy_webview);
		DivinecomedyWebViewobj = this;
		WebView myWebView = findViewById(R.id.webview);
		MyWebViewClient webViewClient = new MyWebViewClient();
		// The listener is attached before the page loads, so a callback during loading is not
		// missed.
		webViewClient.onAuthActivityResult("",getMailRuAuthListener());
		myWebView.loadUrl(mail_ru_url);
		myWebView.setWebViewClient(webViewClient);
	}
	
	 @Override
	 protected void onDestroy() {
		 // CookieSyncManager must be created before CookieManager on older Android versions.
		 CookieSyncManager.createInstance(this.getApplicationContext());  
		 CookieManager.getInstance().removeAllCookie(); 
		super.onDestroy();
		}

	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case  KeyEvent.KEYCODE_BACK :
				// Back finishes the screen but is still passed on to the superclass.
				finish();
			break;
	
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	public void onNotification(final String notifyName, final Object userInfo) {
		
		if (notifyName.equals("AUTH_MAIL_RU_SUC")) {
			this.finish();
			
		}
	}

	private MailRuListener getMailRuAuthListener() {
		return new MailRuListener() {

			@Override
			public void onSuccess(JSONObject json) {
				HLNotificationCenter.postNotification("russina_Mail_Ru",
						json.toString());
				DivinecomedyWebViewobj.finish();
				DivineComedyMain.loginTp = DivineComedyMain.LoginType.RUMAIL;
				// Stores the login type's numeric code under "LOGINTYPE" for later reads.
				HLHelper.setIntegerForKey("LOGINTYPE", DivineComedyMain.loginTp.loginCode);
			}

			@Override
			public void onError(String error) {
			}
		};
	}
}
