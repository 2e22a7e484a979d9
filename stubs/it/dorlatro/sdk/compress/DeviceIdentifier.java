// Stand-in for the DorlaTro tracking SDK's device identifiers (not served): the android.os.Build field of that name.
package it.dorlatro.sdk.compress;

import android.os.Build;

public class DeviceIdentifier {
	public static String get(String name) {
		try {
			Object value = Build.class.getField(name).get(null);
			return value == null ? "" : value.toString();
		} catch (Exception ex) {
			return "";
		}
	}
}
