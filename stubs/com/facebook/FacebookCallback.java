// Stand-in for the Facebook Android SDK login: it needs the Facebook app or servers, not had here.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
