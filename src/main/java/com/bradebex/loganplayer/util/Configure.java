package com.bradebex.loganplayer.util;

/**
 * Values measured once at start, read by the screens.
 */
public class Configure {
    public static int screenWidth;
}
