/*
 * Holds the set of ticked error types for ErrorRecoveryActivity and sends the report. The activity
 * adds and removes types as boxes change and asks whether any is ticked. sendFeedback joins the
 * types into a comma list and runs ErrorRecoveryUseCase. Completion shows a toast and finishes the
 * screen, while an error picks a message by network state.
 */
package com.brilano.book.ui.errorrecovery;

import android.os.Bundle;

import com.brilano.book.core.readset.usecase.ErrorRecoveryUseCase;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.ui.widget.ToastUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.HashSet;
import java.util.Set;

import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;

public class ErrorRecoveryPresenter extends LifecyclePresenter<ErrorRecoveryActivity>{

    private ErrorRecoveryUseCase feedbackRepository;
    /**
     * Created in onCreate, so the selection methods need onCreate to have run first. As a Set it
     * ignores ticking the same type twice.
     */
    private Set<Integer> selectedTypes;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        feedbackRepository = new ErrorRecoveryUseCase();
        selectedTypes = new HashSet<>();
    }

    public void selectType(int type) {
        selectedTypes.add(type);
    }

    /**
     * Set.remove takes an Object, so the int is boxed and removed by value. An absent type leaves
     * the set unchanged.
     */
    public void deselectType(int type) {
        if (selectedTypes.contains(type)) {
            selectedTypes.remove(type);
        }
    }

    public boolean hasSelectedTypes() {
        return !selectedTypes.isEmpty();
    }

    public void sendFeedback(String book, String chapter, int charStart, int charEnd, String content, String contact) {
        // Types 1 and 3 give "1,3," and the last comma is cut before sending, giving "1,3". The
        // order follows HashSet iteration. The cut needs at least one type, which onSendClick
        // checks first, since with none the substring end would be -1.
        StringBuffer errorStr = new StringBuffer();
        for (Integer selectedType : selectedTypes) {
            errorStr.append(selectedType + ",");
        }

        feedbackRepository
                .bindToPresenter(ErrorRecoveryPresenter.this)
                .execute(new DisposableObserver() {
                        @Override
                        public void onNext(Object object) {
                            handleResult((String) object);
                        }

                        @Override
                        public void onError(Throwable e) {
                            KLog.error("ErrorRecoveryPresenter", "sendErrorRecovery onError", e, new Object[0]);
                            // Chooses between two messages by whether a network is available. In
                            // both cases the screen stays open.
                            if (!NetworkUtils.isNetworkAvailable(getView().getApplicationContext())) {
                                ToastUtils.showBottom("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                            } else {
                                ToastUtils.showBottom("\u670d\u52a1\u5668\u5f02\u5e38");
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Success is judged by completion alone because handleResult ignores
                            // the emitted value. The activity is finished only if the view is
                            // still attached.
                            KLog.info("ErrorRecoveryPresenter", "sendErrorRecovery onComplete");
                            ToastUtils.showBottom("\u53cd\u9988\u6210\u529f\uff0c\u611f\u8c22\u60a8\u7684\u5b9d\u8d35\u610f\u89c1");
                            if (getView() != null) {
                                getView().finish();
                            }
                        }

                        public void handleResult(String object) {

                        }
                    },
                        new ErrorRecoveryUseCase.ErrorRecoveryParams(book, chapter, charStart, charEnd,
                                errorStr.toString().substring(0, errorStr.length() - 1), content, contact));

    }
}
