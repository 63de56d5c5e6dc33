/*
 * Stand-in for libVLC's event dispatcher (the real one comes with the native libVLC build, which
 * is not to be had here). It hands each player event to the registered handlers as a message whose
 * data holds the event type under "event".
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventHandler {
    public static final int MediaPlayerPlaying = 0x104;

    private static EventHandler instance;
    private final ArrayList<Handler> handlers = new ArrayList<Handler>();

    public static synchronized EventHandler getInstance() {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    synchronized void callback(int event) {
        for (Handler handler : handlers) {
            Message msg = Message.obtain(handler);
            Bundle data = new Bundle();
            data.putInt("event", event);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
