// Stand-in for the HL engine's Java helper: the engine's data folder and its key-value store, kept in memory.
package com.belrevex.engine;

import java.util.HashMap;
import java.util.Map;

public class HLHelper {
	public static String sFileDirectory = "";
	public static final Map<String, Integer> sIntegers = new HashMap<String, Integer>();

	public static String getWritablePath() {
		return sFileDirectory;
	}

	public static void setIntegerForKey(String key, int value) {
		sIntegers.put(key, value);
	}
}
