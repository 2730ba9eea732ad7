/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1 form; not served), in place of
 * the system's permission prompt: each request is answered from the permission state the system
 * holds for the app, so a permission granted at the prompt (or in the settings) answers true.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** One answer: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        // No prompt is shown: a permission not yet granted gives false, where the library asks the
        // user.
        return Observable.fromCallable(() -> isGranted(permissions));
    }

    /** For each item of the source (a click, say), whether every permission is granted. */
    public <T> Observable.Transformer<T, Boolean> ensure(String... permissions) {
        return source -> source.map(o -> isGranted(permissions));
    }
}
