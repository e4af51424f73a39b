/*
 * Checks how MvpFragmentActivity ties its presenter to the activity lifecycle, using a minimal
 * activity whose presenter is a plain LifecyclePresenter. The presenter's view is set on create
 * and cleared on destroy. Streams composed with untilEvent end when the named event arrives: one
 * bound to STOP ends at stop, while one bound to DESTROY lasts until destroy. After destroy, the
 * presenter's lifecycle stream yields DESTROY as its first item.
 */
package com.brilano.book.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class MvpFragmentActivityTest {

    /**
     * It must be public and static so Robolectric can instantiate it by class.
     */
    public static class ScreenActivity extends MvpFragmentActivity<LifecyclePresenter<ScreenActivity>> {
        @Override
        protected LifecyclePresenter<ScreenActivity> createPresenter() {
            return new LifecyclePresenter<>();
        }
    }

    @Test
    public void presenterIsAttachedOnCreateAndDetachedOnDestroyEndingItsStreams() {
        // Only create has run at this point, so the attached view is checked before start.
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).create();
        ScreenActivity activity = controller.get();
        MvpPresenter<ScreenActivity> presenter = activity.getPresenter();
        assertSame(activity, presenter.getView());

        PublishSubject<String> untilStop = PublishSubject.create();
        PublishSubject<String> untilDestroy = PublishSubject.create();
        controller.start().resume();
        // Both bindings are made after resume, so they react to the stop and destroy that follow.
        Disposable stopBound = untilStop.compose(activity.getPresenter().<String>untilEvent(MvpPresenterEvent.STOP)).subscribe();
        Disposable destroyBound = untilDestroy.compose(activity.getPresenter().<String>untilEvent(MvpPresenterEvent.DESTROY)).subscribe();

        controller.pause().stop();
        assertTrue(stopBound.isDisposed());
        assertFalse(destroyBound.isDisposed());
        // Stopping ends the STOP-bound stream but keeps the view attached.
        assertSame(activity, presenter.getView());

        controller.destroy();
        assertTrue(destroyBound.isDisposed());
        assertNull(presenter.getView());
        // blockingFirst returns at once only because a new subscriber receives the latest event;
        // otherwise the call would block.
        assertEquals(MvpPresenterEvent.DESTROY, activity.getPresenter().lifecycle().blockingFirst());
    }
}
