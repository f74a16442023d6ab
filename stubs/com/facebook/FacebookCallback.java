// Stand-in for the Facebook Android SDK (its AARs need androidx, which the package registry does not serve).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
