// Stand-in for the DorlaTro tracking SDK's helpers (not served): stored values, the server's URLs from the
// system property dorlatro.server (no host is written in), request bodies, log and readiness.
package it.dorlatro.sdk.compress;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

public class a {
	private static final Map<String, String> a_1 = new HashMap<String, String>();

	public static String a(String key) {
		return a_1.get(key);
	}

	public static void a_5(String key, String value) {
		a_1.put(key, value);
	}

	public static String b(String name) {
		return System.getProperty("dorlatro.server", "") + "/" + name;
	}

	public static String a(SortedMap<String, String> params) {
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

	public static void a_4(String message) {
		Log.i("DorlaTro", message);
	}

	public static boolean b() {
		return d.a_7 == 1;
	}
}
