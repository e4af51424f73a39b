/*
 * Forwards every lifecycle and container callback to a wrapped ContainerPresenter when one is
 * given, and otherwise runs its own inherited behavior. The container builds its subclasses
 * reflectively, passing the previous presenter as the delegate. With a delegate present, this
 * object's own state, savedBundle and activity fields stay untouched, because the delegate
 * receives the calls instead.
 */
package com.brilano.book.liveroom.template;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.brilano.book.mvp.view.MvpView;

public class DelegatingPresenter<V extends MvpView> extends ContainerPresenter<V> {

    /**
     * Null when the container had no presenter before wrapping, or when the no-arg constructor was
     * used.
     */
    private ContainerPresenter<V> delegate;

    public DelegatingPresenter() {
    }

    /**
     * The container finds this through getDeclaredConstructor(ContainerPresenter.class), and
     * constructors are not inherited, so each subclass must declare its own.
     */
    public DelegatingPresenter(ContainerPresenter<V> delegate) {
        this.delegate = delegate;
    }

    @Nullable
    @Override
    public V getView() {

        // Reading the view from the delegate matches attachView, which also sends the view there.
        if (delegate != null) {
            return delegate.getView();
        }
        return super.getView();
    }

    @Override
    public void attachView(V view) {
        if (delegate != null) {
            delegate.attachView(view);
        } else {
            super.attachView(view);
        }
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        if (delegate != null) {
            delegate.onCreate(savedBundle);
        } else {
            super.onCreate(savedBundle);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedBundle) {
        if (delegate != null) {
            delegate.onViewCreated(view, savedBundle);
        } else {
            super.onViewCreated(view, savedBundle);
        }
    }

    @Override
    public void getDisposables() {
        if (delegate != null) {
            delegate.getDisposables();
        } else {
            super.getDisposables();
        }
    }

    @Override
    public void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void onStart() {
        if (delegate != null) {
            delegate.onStart();
        } else {
            super.onStart();
        }
    }

    @Override
    public void onResume() {
        if (delegate != null) {
            delegate.onResume();
        } else {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        } else {
            super.onPause();
        }
    }

    @Override
    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        } else {
            super.onStop();
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        if (delegate != null) {
            delegate.attachActivity(activity);
        } else {
            super.attachActivity(activity);
        }
    }

    @Override
    public void disposeAll() {
        if (delegate != null) {
            delegate.disposeAll();
        } else {
            super.disposeAll();
        }
    }

    @Override
    public void onContainerReady() {
        if (delegate != null) {
            delegate.onContainerReady();
        } else {
            super.onContainerReady();
        }
    }

    @Override
    public void onContainerTeardown() {
        if (delegate != null) {
            delegate.onContainerTeardown();
        } else {
            super.onContainerTeardown();
        }
    }

    @Override
    public boolean isPresenterOf(Class<? extends DelegatingPresenter> presenterClazz) {
        // Example: for P2 wrapping P1 wrapping a plain ContainerPresenter, the call recurses into
        // P1, which compares its own class. So isPresenterOf(P1.class) is true and
        // isPresenterOf(P2.class) is false.
        if (delegate instanceof DelegatingPresenter) {
            return ((DelegatingPresenter) delegate).isPresenterOf(presenterClazz);
        } else {
            return super.isPresenterOf(presenterClazz);
        }
    }
}
