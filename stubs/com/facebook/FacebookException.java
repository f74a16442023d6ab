// Stand-in for the Facebook Android SDK (its AARs need androidx, which the package registry does not serve).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
