// Stand-in for the DorlaTro tracking SDK's event queue (not served): events wait here and are handed on to the log.
package it.dorlatro.sdk.compress;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventQueue {
	static final List<Object> events = new ArrayList<Object>();

	public static void add(Object event) {
		events.add(event);
	}

	public static void clear() {
		events.clear();
	}

	public static void send(boolean init) {
		for (Object event : events) {
			Log.i("DorlaTro", (init ? "init " : "event ") + event);
		}
		events.clear();
	}
}
