package com.brilano.book.mvp.presenter;

import android.os.Bundle;

import com.brilano.book.mvp.view.MvpView;

/**
 * A presenter follows the lifecycle of the view it is attached to: the view attaches itself, then
 * forwards onCreate ... onDestroy, then detaches.
 */
public interface MvpPresenter<V extends MvpView> {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void attachView(V view);

    void detachView(boolean retainInstance);

    V getView();
}
