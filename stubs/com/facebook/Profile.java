// Stand-in for the Facebook Android SDK login: it needs the Facebook app or servers, not had here: the logged-in user's name.
package com.facebook;

public class Profile {
    private static Profile currentProfile;
    private final String name;

    Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }
}
