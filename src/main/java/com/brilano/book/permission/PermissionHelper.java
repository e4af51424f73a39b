/*
 * Checks runtime permissions and runs a request whose outcome goes to one of two callbacks. with()
 * starts a Request, the builder methods fill it, and start() either reports at once or adds a
 * headless RequestFragment that asks the system. The fragment passes the result back to the
 * Request's onResult, which splits it into granted and refused, and then the fragment removes
 * itself.
 */
package com.brilano.book.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: whether they are held, and a request whose outcome goes to onGranted or
 * onDenied. The request runs in a small fragment added to the activity, which gets the result.
 */
public final class PermissionHelper {

    private static final String FRAGMENT_TAG = "PermissionHelper.request";
    /**
     * Matches the result callback to the request this fragment made.
     */
    private static final int REQUEST_CODE = 9836;

    private PermissionHelper() {
    }

    /** True when every permission is granted (so true for none). */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(FragmentActivity activity) {
        return new Request(activity);
    }

    /** One request: runtime().permission(...).onGranted(...).onDenied(...).start(). */
    public static final class Request {
        private final FragmentActivity activity;
        /**
         * Defaults to no permissions, which hasPermissions counts as all held, so start() reports
         * onGranted with an empty list.
         */
        private String[] permissions = new String[0];
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Changes nothing and returns the same request.
         */
        public Request runtime() {
            return this;
        }

        public Request permission(String... permissions) {
            // Replaces any earlier list, so only the last call counts.
            this.permissions = permissions;
            return this;
        }

        public Request onGranted(Action<List<String>> action) {
            granted = action;
            return this;
        }

        public Request onDenied(Action<List<String>> action) {
            denied = action;
            return this;
        }

        /** Asks for what is missing; onGranted hears at once when nothing is. */
        public void start() {
            if (hasPermissions(activity, permissions)) {
                if (granted != null) {
                    granted.onAction(Arrays.asList(permissions));
                }
                return;
            }
            RequestFragment fragment = new RequestFragment();
            // Set before the fragment is added, because its onCreate reads the request to ask; a
            // fragment without one removes itself.
            fragment.request = this;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }

        void onResult(String[] asked, int[] results) {
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                // If there are fewer results than permissions asked, the missing ones count as
                // refused. Example: asked for CAMERA and RECORD_AUDIO with results granted and
                // denied, onDenied gets only RECORD_AUDIO.
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(asked[i]);
                }
            }
            if (refused.isEmpty()) {
                if (granted != null) {
                    // onGranted gets the list as the system returned it. A callback left null is
                    // skipped.
                    granted.onAction(Arrays.asList(asked));
                }
            } else if (denied != null) {
                denied.onAction(refused);
            }
        }
    }

    /** Asks when created and removes itself once the result is in. */
    public static final class RequestFragment extends Fragment {
        Request request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has no request, because the field is not saved,
            // so it removes itself without asking.
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE && request != null) {
                request.onResult(permissions, grantResults);
                // Cleared so that a second callback cannot report again.
                request = null;
            }
            // Removed whatever the request code, as long as the fragment is still attached to a
            // manager.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
