/*
 * Bridges a View's window-detach events into an RxJava Observable source. subscribe attaches one
 * listener per subscriber, and disposing the subscription removes it again through
 * MainThreadDisposable.
 */
package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits the shared object SIGNAL each time view is detached from a window; view must be set before
 * subscribe runs.
 */
final class d implements ObservableOnSubscribe<Object> {

  /**
   * One shared instance is used for all emissions; subscribers care only that an event came, not
   * its value.
   */
  static final Object SIGNAL = new Object();

  View view;

  @Override public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
    // Throws if called off the Android main thread, where view listeners must be added.
    MainThreadDisposable.verifyMainThread();

    EmitterListener listener = new EmitterListener(emitter);
    // Set before the listener is added, so disposing triggers onDispose and removes the listener
    // from the view.
    emitter.setDisposable(listener);
    view.addOnAttachStateChangeListener(listener);
  }

    /**
     * An inner rather than static class, so onDispose can reach the enclosing view field.
     */
    class EmitterListener extends MainThreadDisposable implements View.OnAttachStateChangeListener {
        final ObservableEmitter<Object> emitter;

        public EmitterListener(ObservableEmitter<Object> emitter) {
            this.emitter = emitter;
        }

        /**
         * Attach events are ignored; only detach emits.
         */
        @Override public void onViewAttachedToWindow(View v) {

        }

        /**
         * Emits on every detach and never completes, so one subscription sees repeated detaches.
         */
        @Override public void onViewDetachedFromWindow(View v) {
            emitter.onNext(d.SIGNAL);
        }

        @Override protected void onDispose() {
            d.this.view.removeOnAttachStateChangeListener(this);
        }

    }
}
