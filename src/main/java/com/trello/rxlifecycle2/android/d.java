package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits the shared object a each time view b is detached from a window; b must be set before
 * subscribe runs.
 */
final class d implements ObservableOnSubscribe<Object> {

  static final Object a = new Object();

  View b;

  @Override public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
    MainThreadDisposable.verifyMainThread();

    a_2 listener = new a_2(emitter);
    emitter.setDisposable(listener);
    b.addOnAttachStateChangeListener(listener);
  }

    class a_2 extends MainThreadDisposable implements View.OnAttachStateChangeListener {
        final ObservableEmitter<Object> a;

        public a_2(ObservableEmitter<Object> emitter) {
            this.a = emitter;
        }

        /**
         * Attach events are ignored; only detaches emit.
         */
        @Override public void onViewAttachedToWindow(View v) {

        }

        @Override public void onViewDetachedFromWindow(View v) {
            a.onNext(d.a);
        }

        @Override protected void onDispose() {
            d.this.b.removeOnAttachStateChangeListener(this);
        }

    }
}
