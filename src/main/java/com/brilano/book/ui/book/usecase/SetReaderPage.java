/*
 * Hands a page group to the open reader screen on the UI thread. It finds the BookReaderFragment
 * in its container and has the fragment's presenter expand the page group and then reload the page
 * list. The stream emits no items and only completes, or errors if the action throws.
 */
package com.brilano.book.ui.book.usecase;

import com.brilano.book.R;
import com.brilano.book.readerengine.domain.page.PageGroup;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.book.BookReaderActivity;
import com.brilano.book.ui.book.BookReaderFragment;

import io.reactivex.Completable;
import io.reactivex.Observable;

public class SetReaderPage extends UseCase<Void, SetReaderPage.SetReaderPageParams> {

    public static class SetReaderPageParams {
        BookReaderActivity activity;

        PageGroup readerPage;
        public SetReaderPageParams(BookReaderActivity activity, PageGroup readerPage) {
            this.activity = activity;
            this.readerPage = readerPage;
        }
    }

    public SetReaderPage() {
        // Both the work and the delivery run on the UI thread, because the action reaches into
        // fragments and the presenter.
        super(ThreadExecutor.UITHREAD, PostThread.UIThread);
    }

    @Override
    protected Observable<Void> buildObservable(SetReaderPageParams setReaderPageParams) {
        // The Completable turned into an Observable of Void completes without calling onNext.
        return Completable.fromAction(() -> applyReaderPage(setReaderPageParams)).toObservable();
    }

    private static void applyReaderPage(SetReaderPageParams setReaderPageParams) throws Exception {
        BookReaderFragment readerFragment = (BookReaderFragment) setReaderPageParams.activity.getSupportFragmentManager()
                .findFragmentById(R.id.reader_activity_fragment);
        // If the fragment is not attached or has no presenter, nothing changes and the use case
        // still completes.
        if(readerFragment != null && readerFragment.getPresenter() != null) {
            // The group is expanded before the reload so the reloaded list is built from the
            // expanded group.
            readerFragment.getPresenter().expandPageGroup(setReaderPageParams.readerPage);
            readerFragment.getPresenter().reloadPageList();
        }
    }
}
