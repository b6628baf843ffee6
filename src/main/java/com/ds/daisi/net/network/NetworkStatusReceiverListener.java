/*
 * Callback that receives a single flag telling whether the network is available.
 */
package com.ds.daisi.net.network;

public interface NetworkStatusReceiverListener {
    void onReceive(boolean isAvailable);
}
