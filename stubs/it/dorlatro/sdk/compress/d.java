// Stand-in for the DorlaTro tracking SDK's state (not served): app status, SSL switch and device identifiers.
package it.dorlatro.sdk.compress;

import java.util.HashMap;
import java.util.Map;

public class d {
	public static int a_7 = 0;
	public static boolean a_9 = true;
	public static final Map<String, String> a_10 = new HashMap<String, String>();
}
