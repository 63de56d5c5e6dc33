/*
 * Static native entry points for GL setup, rendering, setting the viewport size, and opening or
 * closing a stream.
 */
package com.bradebex.loganplayer.provider;

public class videoProvider {
	public static native void createGL();

	public static native void render();

	public static native void setupGraphics(int width, int height);

	public static native boolean openStreamAddr(String streamAddr, Object callback);

	public static native void close();

}
