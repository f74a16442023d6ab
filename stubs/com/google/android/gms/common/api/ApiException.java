// Stand-in for Google Play services (play-services-base), which the package registry does not serve: a failed call.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
