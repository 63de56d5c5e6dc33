/*
 * Callbacks to request a render and to pass a width and height.
 */
package com.bradebex.loganplayer.inteface;

public interface videoPlayerInterface {
	void requestRender();

	void setSize(int width, int height);
}
