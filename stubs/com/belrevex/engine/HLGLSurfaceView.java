// Stand-in for the HL engine's game view: a plain GLSurfaceView with no renderer.
package com.belrevex.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class HLGLSurfaceView extends GLSurfaceView {
	public static boolean mMultiTouchEnabled = true;

	public HLGLSurfaceView(Context context) {
		super(context);
	}
}
