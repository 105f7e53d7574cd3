// Stand-in for the device's EGL (its GPU), on the test class path only (see README).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		// Null here, whereas the real EGLContextImpl returns its GL object.
		return null;
	}
}
