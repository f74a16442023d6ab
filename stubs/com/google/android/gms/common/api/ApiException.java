// Stand-in, part of the Google Sign-In stand-in (signing in needs Google Play services on a device, not had here): a failed call.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
