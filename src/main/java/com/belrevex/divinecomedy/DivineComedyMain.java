package com.belrevex.divinecomedy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belrevex.engine.HLGLSurfaceView;
import com.belrevex.engine.HLHelper;

import java.io.File;

/**
 * Hosts the engine's OpenGL surface as the whole screen and keeps a static handle to the running
 * activity.
 */
public class DivineComedyMain extends Activity {

	public static DivineComedyMain DivineComedyMainobj = null;
	public static LoginType loginTp;

	public enum LoginType {
		RUMAIL(1);

		public final int loginCode;

		LoginType(int loginCode) {
			this.loginCode = loginCode;
		}
	}

	static {
		// Loads the native library when the class is first initialized, before onCreate can run.
		System.loadLibrary("hlengine");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the view is built so getContext returns this activity; it stays null until
		// the first onCreate.
		DivineComedyMainobj = this;
		HLHelper.sFileDirectory = getExternalFilesDir(null).getAbsolutePath() + File.separator + "data" + File.separator;
		setContentView(new HLGLSurfaceView(this));
	}

	public static Context getContext() {
		return DivineComedyMainobj;
	}

	public void runOnJavaMainThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
