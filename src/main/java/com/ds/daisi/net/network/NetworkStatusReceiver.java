/*
 * Turns connectivity broadcasts into one boolean for a listener: on each broadcast it reads the
 * active network and reports whether one exists and is available.
 */
package com.ds.daisi.net.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusReceiver extends BroadcastReceiver {

    private NetworkStatusReceiverListener networkrListener;

    @Override

    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // No active network gives null, which counts as unavailable.
        boolean isAvailable = (networkInfo != null && networkInfo.isAvailable());
        // With no listener set, each broadcast is read and then dropped.
        if (networkrListener != null) {
            networkrListener.onReceive(isAvailable);
        }
    }

    public void setNetworkrListener(NetworkStatusReceiverListener networkrListener) {
        this.networkrListener = networkrListener;
    }
}
