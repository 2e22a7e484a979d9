// Stand-in for Baidu's push service (no registry serves it): it only logs the start.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork " + loginType + " api_key=" + apiKey);
	}
}
