/*
 * Keeps one process-wide connectivity receiver and one shared listener list. The first register
 * call creates the receiver and registers it; later calls only add listeners, which that same
 * receiver then reaches.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Registers one connectivity receiver and hands its changes to every registered listener. */
public class NetworkChangeManager {
    private static final NetworkChangeManager INSTANCE = new NetworkChangeManager();
    /**
     * Copy-on-write, so the receiver can iterate while register adds; the receiver holds this list
     * itself, not a copy.
     */
    private final List<NetworkChangeReceiver.INetworkAvailable> listeners = new CopyOnWriteArrayList<>();
    private NetworkChangeReceiver receiver;

    public static NetworkChangeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two first calls cannot make two receivers. Registering on the application
     * context keeps it apart from the caller's lifetime; a listener added twice is told twice.
     */
    public synchronized void register(Context context, NetworkChangeReceiver.INetworkAvailable listener) {
        listeners.add(listener);
        if (receiver == null) {
            receiver = new NetworkChangeReceiver(listeners);
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
