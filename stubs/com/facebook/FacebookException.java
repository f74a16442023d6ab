// Stand-in for the Facebook Android SDK login: it needs the Facebook app or servers, not had here.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
