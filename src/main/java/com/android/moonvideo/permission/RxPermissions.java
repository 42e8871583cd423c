/*
 * Wraps runtime permission requests in RxJava 2. Each upstream item triggers a check of the given
 * permissions, which is answered at once when all are granted. Otherwise the request goes through
 * a headless RequestFragment, whose result handler emits one combined Permission and completes.
 * The fragment is found by tag or added with commitNow, and its answer subject is replaced for
 * each request and cleared once used.
 */
package com.android.moonvideo.permission;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as RxJava 2 streams. Requests go through a headless fragment of the
 * activity, which receives the answers.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private boolean logging;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * For each item of the upstream, requests the permissions and emits one Permission for all of
     * them.
     */
    public <T> ObservableTransformer<T, Permission> ensureEachCombined(final String... permissions) {
        return new ObservableTransformer<T, Permission>() {
            @Override
            public ObservableSource<Permission> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Permission>>() {
                    @Override
                    public ObservableSource<Permission> apply(T trigger) {
                        // flatMap merges each item's answer into one stream; each request emits
                        // one Permission and completes.
                        return request(permissions);
                    }
                });
            }
        };
    }

    private Observable<Permission> request(String[] permissions) {
        // Granted only if every permission is; with no permissions given, the loop doesn't run and
        // the result is granted.
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            // No dialog and no rationale, since nothing is asked.
            return Observable.just(new Permission(TextUtils.join(", ", permissions), true, false));
        }
        log("requesting " + TextUtils.join(", ", permissions));
        RequestFragment fragment = fragment();
        // A fresh subject for each request, set before asking so the result handler has somewhere
        // to emit.
        fragment.answer = PublishSubject.create();
        fragment.requestPermissions(permissions, RequestFragment.REQUEST_CODE);
        return fragment.answer;
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment at once, so requestPermissions can be called on it
            // right away.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    public static class RequestFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        PublishSubject<Permission> answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Ignores results for other request codes and results with no pending request.
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            // An empty result array counts as denied.
            boolean granted = grantResults.length > 0;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // The rationale is gathered only from denied permissions.
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            PublishSubject<Permission> subject = answer;
            // Cleared before emitting, so a repeated result for the same request can't emit again.
            answer = null;
            subject.onNext(new Permission(TextUtils.join(", ", permissions), granted, rationale));
            subject.onComplete();
        }
    }
}
