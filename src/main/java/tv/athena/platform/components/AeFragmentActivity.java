/*
 * Abstract base FragmentActivity on RxFragmentActivity, built like AeFragment. onCreate creates an
 * ActivityResultInterceptor and subscribes the activity to Sly, and onDestroy releases both. In
 * between, every activity result goes to the interceptor first.
 */
package tv.athena.platform.components;

import android.content.Intent;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import tv.athena.core.interceptor.ActivityResultCallback;
import tv.athena.core.interceptor.ActivityResultInterceptor;
import tv.athena.core.sly.Sly;

/**
 * AE自己的FragmentActivity.
 *
 */
public abstract class AeFragmentActivity extends RxFragmentActivity {

    /**
     * Stays null until onCreate runs.
     */
    private ActivityResultInterceptor activityResultInterceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityResultInterceptor = ActivityResultInterceptor.Companion.create();
        Sly.INSTANCE.subscribe(this);
    }

    /**
     * Must be called after onCreate; before that the interceptor field is null, and this call
     * throws NullPointerException.
     */
    public void registerActivityResultInterceptor(ActivityResultCallback callback) {
        activityResultInterceptor.registerActivityResultInterceptor(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the interceptor returns true, the result is treated as handled and the superclass
        // never sees it.
        if (activityResultInterceptor.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityResultInterceptor.onDestroy();
        Sly.INSTANCE.unSubscribe(this);
    }
}
