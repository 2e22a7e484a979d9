// Stand-in for the HL engine's notification centre: it logs each notification instead of handing it to the engine.
package com.belrevex.engine;

import android.util.Log;

public class HLNotificationCenter {
	public static void postNotification(String name, Object userInfo) {
		Log.i("HLNotificationCenter", name + " " + userInfo);
	}
}
