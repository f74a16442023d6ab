// Stand-in, part of the Google Sign-In stand-in (signing in needs Google Play services on a device, not had here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
