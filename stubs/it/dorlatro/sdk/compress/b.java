// Stand-in for the DorlaTro tracking SDK's event queue (not served): events wait here and are handed on to the log.
package it.dorlatro.sdk.compress;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class b {
	static final List<Object> a_1 = new ArrayList<Object>();

	public static void a(String event) {
		a_1.add(event);
	}

	public static void a(int code) {
		a_1.add(code);
	}

	public static void a(j job) {
		a_1.add(job);
	}

	public static void a() {
		a_1.clear();
	}

	public static void a_4(boolean init) {
		for (Object event : a_1) {
			Log.i("DorlaTro", (init ? "init " : "event ") + event);
		}
		a_1.clear();
	}
}
