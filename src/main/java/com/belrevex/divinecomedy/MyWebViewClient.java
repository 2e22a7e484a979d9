/*
 * Reports login redirect results from a WebView: onPageStarted passes each page URL, with the
 * listener last given to onAuthActivityResult, to that method.
 */
package com.belrevex.divinecomedy;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebViewClient extends WebViewClient {

	private MailRuListener listener;

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		onAuthActivityResult(url, listener);
	}

	//授权结果: access_token=... 或 error=..., 参数在 # 或 ? 之后
	public void onAuthActivityResult(String result, MailRuListener listener) {
		// Stored even when null, so a call with a null listener stops later page callbacks from
		// reporting anything.
		this.listener = listener;
		if (listener == null || (!result.contains("access_token=") && !result.contains("error="))) {
			return;
		}
		// The part after '#' (or '?') gets a dummy host so Uri can parse it;
		// "cb#access_token=abc&expires_in=3600" yields both keys as JSON strings.
		Uri uri = Uri.parse("http://auth/?" + result.substring(result.indexOf(result.contains("#") ? '#' : '?') + 1));
		if (uri.getQueryParameter("access_token") == null) {
			listener.onError(uri.getQueryParameter("error"));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			for (String name : uri.getQueryParameterNames()) {
				json.put(name, uri.getQueryParameter(name));
			}
		} catch (JSONException e) {
			listener.onError(e.getMessage());
			return;
		}
		listener.onSuccess(json);
	}
}
