/*
 * Base for use cases that build an Observable from parameters and subscribe to it on the
 * ThreadExecutor's scheduler. Results are delivered on the PostExecutionThread's scheduler, and
 * every subscription is kept in one CompositeDisposable. Subclasses implement buildObservable.
 * Callers may first bind a lifecycle with a bind method or setLifecycle, then call execute, and
 * finally call dispose to cancel every subscription made so far. The lifecycle binding is stored
 * state and applies to every later execute until it is replaced.
 */
package com.brilano.book.repository.observer;

import android.support.v4.util.Preconditions;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public abstract class UseCase<T, Params> {


    /**
     * 用来rxlifecycle快捷绑定
     */
    private LifecycleTransformer<T> lifecycle;


    /**
     * Its scheduler goes to subscribeOn in execute and decides where buildObservable's work runs;
     * postExecutionThread's scheduler goes to observeOn and decides where the observer is called.
     */
    protected final ThreadExecutor threadExecutor;
    protected final PostExecutionThread postExecutionThread;
    /**
     * Collects every subscription that execute makes. Once disposed, a CompositeDisposable
     * immediately disposes anything added later, so calling execute after dispose subscribes and
     * then cancels at once.
     */
    private final CompositeDisposable disposables;

    protected UseCase(ThreadExecutor threadExecutor,
                      PostExecutionThread postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Builds an {@link Observable} which will be used when executing the current {@link UseCase}.
     */
    protected abstract Observable<T> buildObservable(Params params);

    /**
     * Executes the current use case.
     *
     * @param observer observer which will be listening to the
     *                 observable built
     *                 by {@link #buildObservable} method.
     * @param params   parameters used to build the observable
     */
    @SuppressWarnings("unchecked")
    public void execute(final DisposableObserver<T> observer, Params params) {
        // A null observer fails here, before any Observable is built.
        Preconditions.checkNotNull(observer);

        // 添加rxlifecycle lifecycle
        Disposable disposable;
        // With a lifecycle bound, compose applies it after observeOn, so the stream is also cut
        // off when the bound lifecycle event arrives, not only when dispose is called.
        if (lifecycle != null) {
            disposable = this.buildObservable(params)
                    .subscribeOn(threadExecutor.getScheduler())
                    .observeOn(postExecutionThread.getScheduler())
                    .compose(lifecycle)
                    .subscribeWith(observer);
        } else {
            disposable = this.buildObservable(params)
                    .subscribeOn(threadExecutor.getScheduler())
                    .observeOn(postExecutionThread.getScheduler())
                    .subscribeWith(observer);
        }

        // subscribeWith returns the observer itself, so the observer is what gets tracked and
        // disposed.
        this.addDisposable(disposable);
    }

    /**
     * Unsubscribes from the current disposables.
     */
    public void dispose() {
        // The guard keeps a second dispose call from doing anything.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * 将UseCase跟Fragment的lifecycle一起destroy
     * @param lifecycle Fragment的lifecycle
     * @return 当前UseCase
     */
    public final UseCase<T, Params> bindToFragment(LifecycleProvider<FragmentEvent> lifecycle) {
        // A null provider leaves any earlier binding in place. All three bind methods and
        // setLifecycle write the same field, so the last one called wins.
        if (lifecycle != null) {
            this.lifecycle = lifecycle.bindToLifecycle();
        }
        return this;
    }

    public final UseCase<T, Params> bindToActivity(LifecycleProvider<ActivityEvent> lifecycle) {
        if (lifecycle != null) {
            this.lifecycle = lifecycle.bindToLifecycle();
        }
        return this;
    }

    public final UseCase<T, Params> bindToPresenter(LifecycleProvider<MvpPresenterEvent> lifecycle) {
        if (lifecycle != null) {
            this.lifecycle = lifecycle.bindToLifecycle();
        }
        return this;
    }

    /**
     * Unlike the bind methods, this accepts null, which clears the binding so that execute takes
     * the unbound path.
     */
    public final UseCase<T, Params> setLifecycle(LifecycleTransformer<T>  lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    /**
     * 添加解订
     * @param disposable 要管理的订阅
     */
    private void addDisposable(Disposable disposable) {
        // Both checks throw on null before anything is added.
        Preconditions.checkNotNull(disposable);
        Preconditions.checkNotNull(disposables);
        disposables.add(disposable);
    }
}
