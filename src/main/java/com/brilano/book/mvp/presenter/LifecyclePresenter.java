/*
 * Holds the attached view and a stream of lifecycle events, which the view-side observer feeds
 * from onCreate through onDestroy. Each callback pushes its event into one BehaviorSubject.
 * bindUntilEvent and bindToLifecycle build RxLifecycle transformers on that subject, and
 * lifecycle() exposes it read-only. Streams bound here end when the chosen or matching event
 * arrives.
 */
package com.brilano.book.mvp.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brilano.book.mvp.view.MvpView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import com.brilano.book.repository.observer.UseCase;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A presenter that emits its lifecycle as {@link MvpPresenterEvent}s, so use cases and streams can
 * be bound to it ({@link #untilEvent}, UseCase.bindToPresenter).
 */
public class LifecyclePresenter<V extends MvpView> implements MvpPresenter<V>, LifecycleProvider<MvpPresenterEvent> {

    /**
     * Used by bindToLifecycle: the event current at subscription decides which event ends the
     * stream. Example: bound after RESUME, the stream ends at PAUSE; after START or PAUSE, at
     * STOP; after CREATE or STOP, at DESTROY. Bound after DESTROY, it fails.
     */
    private static final Function<MvpPresenterEvent, MvpPresenterEvent> PRESENTER_LIFECYCLE =
            event -> {
                switch (event) {
                    case CREATE:
                        return MvpPresenterEvent.DESTROY;
                    case START:
                        return MvpPresenterEvent.STOP;
                    case RESUME:
                        return MvpPresenterEvent.PAUSE;
                    case PAUSE:
                        return MvpPresenterEvent.STOP;
                    case STOP:
                        return MvpPresenterEvent.DESTROY;
                    default:
                        throw new OutsideLifecycleException("Cannot bind to presenter lifecycle after destroy.");
                }
            };

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so a stream bound with
     * bindUntilEvent(DESTROY) after destroy ends at once.
     */
    private final BehaviorSubject<MvpPresenterEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * null before attachView and after detachView, so callbacks must check getView.
     */
    private V view;

    /**
     * A hook the view may call itself once its views exist; nothing calls it from here.
     */
    public void init(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView(boolean retainInstance) {
        // retainInstance is not used; the view is always dropped.
        view = null;
    }

    @Nullable
    @Override
    public V getView() {
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lifecycleSubject.onNext(MvpPresenterEvent.CREATE);
    }

    @Override
    public void onStart() {
        lifecycleSubject.onNext(MvpPresenterEvent.START);
    }

    @Override
    public void onResume() {
        lifecycleSubject.onNext(MvpPresenterEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(MvpPresenterEvent.PAUSE);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(MvpPresenterEvent.STOP);
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(MvpPresenterEvent.DESTROY);
    }

    /** Ends the use case's work when this presenter is destroyed. */
    public void addDisposable(UseCase<?, ?> useCase) {
        useCase.bindToPresenter(this);
    }

    public <T> LifecycleTransformer<T> untilEvent(MvpPresenterEvent event) {
        // Returns the same transformer as bindUntilEvent.
        return bindUntilEvent(event);
    }

    @Override
    public Observable<MvpPresenterEvent> lifecycle() {
        // hide() keeps callers from pushing events into the subject.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(MvpPresenterEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bind(lifecycleSubject, PRESENTER_LIFECYCLE);
    }
}
