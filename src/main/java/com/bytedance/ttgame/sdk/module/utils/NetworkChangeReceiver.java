/*
 * On each broadcast it asks the ConnectivityManager for the active network and passes one boolean
 * to every listener. The listener list is the one it was built with, so listeners added to that
 * list after registration are also told.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/** Tells its listeners whether the network is available on each connectivity change. */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface INetworkAvailable {
        void isAvailable(boolean available);
    }

    private final List<INetworkAvailable> listeners;

    /**
     * Package-private; NetworkChangeManager builds it with its live, shared listener list.
     */
    NetworkChangeReceiver(List<INetworkAvailable> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not yet connected all
        // count as unavailable.
        boolean available = info != null && info.isConnected();
        // Each listener gets the same value in list order, on the thread the broadcast is
        // delivered on.
        for (INetworkAvailable listener : listeners) {
            listener.isAvailable(available);
        }
    }
}
