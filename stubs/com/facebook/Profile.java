// Stand-in for the Facebook Android SDK (its AARs need androidx, which the package registry does not serve): the logged-in user's name.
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
