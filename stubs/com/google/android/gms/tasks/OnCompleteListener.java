// Stand-in for Google Play services tasks (play-services-tasks), which the package registry does not serve.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
