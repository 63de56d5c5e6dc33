/*
 * Single-method callback: sure() takes no arguments and returns nothing.
 */
package com.bradebex.loganplayer.inteface;

public interface sureClickListener {
	void sure();
}
