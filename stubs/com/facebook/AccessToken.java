// Stand-in for the Facebook Android SDK (its AARs need androidx, which the package registry does not serve): the login's token (only the user id is used).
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
