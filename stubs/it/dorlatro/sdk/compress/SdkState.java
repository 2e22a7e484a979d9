// Stand-in for the DorlaTro tracking SDK's state (not served): app status, SSL switch and device identifiers.
package it.dorlatro.sdk.compress;

import java.util.HashMap;
import java.util.Map;

public class SdkState {
	public static int status = 0;
	public static boolean ssl = true;
	public static final Map<String, String> identifiers = new HashMap<String, String>();
}
