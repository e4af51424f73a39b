/*
 * Checks two Rx helpers using a TestScheduler and subjects. CountdownTimer.countdown runs on a
 * computation scheduler swapped for a manual clock and is delivered through the main looper, so
 * the test steps both. GatedTransformer holds items until a boolean subject turns true.
 */
package com.brilano.book.rx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chains whose obfuscated Rx calls were renamed: they must compute what their comments say. */
@RunWith(RobolectricTestRunner.class)
public class RxChainsTest {

    @After
    public void resetSchedulers() {
        // Resetting after each test keeps the replaced computation scheduler from reaching later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void countdownEmitsFromStartDownToZeroThenCompletes() {
        TestScheduler clock = new TestScheduler();
        // The computation scheduler is routed to the test clock, so seconds pass only when the
        // test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);

        // The expected values count down from 3 to 0 and then complete.
        TestObserver<Integer> values = CountdownTimer.countdown(2, 3).test();
        // Nine one-second steps leave room beyond the four values; idling before each step
        // delivers whatever the main looper holds.
        for (int second = 0; second <= 8; second++) {
            shadowOf(Looper.getMainLooper()).idle();
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();

        values.assertValues(3, 2, 1, 0).assertComplete();
    }

    @Test
    public void gateHoldsUpstreamUntilOpenThenPassesEveryItem() {
        BehaviorSubject<Boolean> gate = BehaviorSubject.createDefault(false);

        // The gate starts false, so nothing passes when the observer subscribes.
        TestObserver<Integer> values = Observable.just(7, 8).compose(new GatedTransformer<>(gate)).test();
        values.assertNoValues();
        // Opening the gate must release both held items and then the completion.
        gate.onNext(true);

        values.assertValues(7, 8).assertComplete();
    }
}
