/*
 * Delays subscribing to the upstream until a BehaviorSubject gate emits true. If the gate already
 * holds true when apply runs, the upstream is returned unchanged. Otherwise the result waits for
 * the first true value and then subscribes to the upstream once. A gate that never emits true
 * leaves the upstream unsubscribed and the result silent. The three-argument constructor also
 * moves the gate's signals onto the two given schedulers.
 */
package com.brilano.book.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Holds the upstream back until the gate is open.
 */
public class GatedTransformer<T> implements ObservableTransformer<T, T> {

	BehaviorSubject<Boolean> gate;
	Scheduler subscribeScheduler;
	Scheduler observeScheduler;

	public GatedTransformer(BehaviorSubject<Boolean> gate) {
		this.gate = gate;
	}

	public GatedTransformer(BehaviorSubject<Boolean> gate, Scheduler subscribeScheduler, Scheduler observeScheduler) {
		this.gate = gate;
		this.subscribeScheduler = subscribeScheduler;
		this.observeScheduler = observeScheduler;
	}

	@Override
	public ObservableSource<T> apply(Observable<T> upstream) {

		// The gate is checked only when apply runs, so a gate opened later still goes through the
		// waiting path. A null gate skips this shortcut.
		if (gate != null && Boolean.TRUE.equals(gate.getValue())) return upstream;

		if (subscribeScheduler == null || observeScheduler == null) {
			// Because a BehaviorSubject replays its latest value, a gate that turned true after
			// the check still passes the filter at once. take(1) then stops listening to the gate,
			// so closing it afterwards does not pause an upstream that is already running.
			return gate
					.filter(new Predicate<Boolean>() {
						@Override
						public boolean test(Boolean isGateOpen) throws Exception {
							return isGateOpen;
						}
					})
					.distinct()
					.take(1L)
					.flatMap(new Function<Boolean, ObservableSource<T>>() {
						@Override
						public ObservableSource<T> apply(Boolean gateOpened) throws Exception {
							return upstream;
						}
					});
		} else {
			// Same chain as above, with the gate's subscription and emissions moved onto the given
			// schedulers before take(1).
			return gate
					.filter(new Predicate<Boolean>() {
						@Override
						public boolean test(Boolean isGateOpen) throws Exception {
							return isGateOpen;
						}
					})
					.distinct()
					.observeOn(subscribeScheduler)
					.subscribeOn(observeScheduler)
					.take(1L)
					.flatMap(new Function<Boolean, ObservableSource<T>>() {
						@Override
						public ObservableSource<T> apply(Boolean gateOpened) throws Exception {
							return upstream;
						}
					});
		}
	}
}
