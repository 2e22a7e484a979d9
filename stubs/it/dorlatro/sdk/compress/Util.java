// Stand-in for the DorlaTro tracking SDK's helpers (not served): stored values, the server's URLs from the
// system property dorlatro.server (no host is written in), request bodies, log and readiness.
package it.dorlatro.sdk.compress;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

public class Util {
	private static final Map<String, String> values = new HashMap<String, String>();

	public static String getValue(String key) {
		return values.get(key);
	}

	public static void setValue(String key, String value) {
		values.put(key, value);
	}

	public static String getUrl(String name) {
		return System.getProperty("dorlatro.server", "") + "/" + name;
	}

	public static String toParams(SortedMap<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}

	public static void log(String message) {
		Log.i("DorlaTro", message);
	}

	public static boolean isReady() {
		return SdkState.status == 1;
	}
}
