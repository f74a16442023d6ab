// Stand-in for the Facebook Android SDK login: it needs the Facebook app or servers, not had here: the login's token (only the user id is used).
package com.facebook;

public class AccessToken {
    private final String userId;

    AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
