package com.brisavo.oversea.googlepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for in-app billing updates.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * Listener that's called when a broadcast is received.
     */
    public interface BroadcastListener {
        void onReceived();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceived();
        }
    }
}
