/*
 * Stand-in for libVLC's start-up failure.
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
