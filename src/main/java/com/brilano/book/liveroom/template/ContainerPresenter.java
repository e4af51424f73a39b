/*
 * Base container presenter that records a lifecycle state code, the saved bundle and the attached
 * activity. Its ready, teardown and view-created hooks are empty for subclasses.
 */
package com.brilano.book.liveroom.template;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.mvp.view.MvpView;

public class ContainerPresenter<V extends MvpView> extends LifecyclePresenter<V> {

    Bundle savedBundle;
    Activity activity;
    /**
     * Set to 1 in onCreate, 4 in onStart, 5 in onResume and 0 in onDestroy; onPause and onStop
     * leave it unchanged.
     */
    int state = 0;

    @Nullable
    @Override
    public V getView() {
        return super.getView();
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        state = 1;
        this.savedBundle = savedBundle;
    }

    public void onViewCreated(View view, @Nullable Bundle savedBundle) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        state = 4;
    }

    @Override
    public void onResume() {
        super.onResume();
        state = 5;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only clears the activity reference taken in attachActivity.
     */
    public void disposeAll() {

        activity = null;
    }

    public boolean isPresenterOf(Class<? extends DelegatingPresenter> presenterClazz) {
        if (presenterClazz != null) {
            // Exact class match: a subclass of presenterClazz returns false, and a null class
            // always returns false.
            return getClass() == presenterClazz;
        }
        return false;
    }

    public void getDisposables() {
    }

    public void onContainerReady() {
    }

    public void onContainerTeardown() {
    }
}
