// Stand-in for the AppsFlyer ad-tracking SDK (not served with these static calls): it only logs.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static String sKey;

	public static void setAppsFlyerKey(String key) {
		sKey = key;
	}

	public static void sendTracking(Context context) {
		Log.i("AppsFlyerLib", "sendTracking " + context.getPackageName() + " key=" + sKey);
	}
}
