/*
 * Plays the chapter-end reward video and applies its reward. When RewardVideoAdManager gives a
 * Completable, subscribing stops the reader's text-to-speech. Normal completion records the watch
 * time on ReadTimeManager, reloads the initial chapter and shows a toast with the ad-free
 * duration. No AdSupplierInfo is ever emitted; the stream only completes or errors.
 */
package com.brilano.book.ui.book.usecase;

import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AdSupplierInfo;
import com.brilano.book.core.readset.ReadTimeManager;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.adunion.RewardVideoAdManager;
import com.brilano.book.ui.adunion.TriggerFrom;
import com.brilano.book.ui.book.BookReaderActivity;
import com.brilano.book.ui.book.BookReaderFragment;
import com.brilano.book.ui.widget.ToastUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import tv.athena.klog.api.KLog;

/**
 *   章节广告 -> 后加载 激励视频
 */
public class UnlockChapterByAd extends UseCase<AdSupplierInfo,
             BookReaderActivity> {


    public UnlockChapterByAd() {
        super(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<AdSupplierInfo> buildObservable(BookReaderActivity activity) {
        // The manager can hand back null, and then the use case completes empty with no side
        // effects.
        Completable loadRewardCompleteable = RewardVideoAdManager.INSTANCE.loadChapterEndAd(activity, TriggerFrom.ChapterInClose);
        if(loadRewardCompleteable != null) {
            // The speech stop runs at subscription, before the ad plays. The reward steps run only
            // on normal completion, not on error or disposal.
            return loadRewardCompleteable.doOnSubscribe((Consumer<Disposable>) disposable -> hideReaderLoading(activity, disposable))
                    .doOnComplete(() -> onRewardGranted(activity)).toObservable();
        } else {
            return Observable.empty();
        }
    }

    /**
     * Stops text-to-speech through the reader presenter and does nothing if the fragment or its
     * presenter is missing. The disposable is not used.
     */
    private static void hideReaderLoading(BookReaderActivity activity, Disposable disposable) throws Exception {
        BookReaderFragment readerFragment = (BookReaderFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.reader_activity_fragment);
        if (readerFragment != null && readerFragment.getPresenter() != null) {
            readerFragment.getPresenter().getTts().stopSpeak();
        }
    }

    // 奖励生效
    private static void onRewardGranted(BookReaderActivity activity) throws Exception {
        // The watch time is stamped with LaunchRecord's server time rather than the device clock,
        // and is set even when the reader fragment is missing.
        KLog.debug("PlayRewardVideo", "doOnComplete \u5e7f\u544a\u52a0\u8f7d\u5b8c\u6210");
        // 开启 免广告时长
        ReadTimeManager.getInstance().setWatchTime(LaunchRecord.getServerTimeMillis());
        // 播放广告后需要 重新加载 对应的章节页面
        BookReaderFragment readerFragment = (BookReaderFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.reader_activity_fragment);
        // The chapter reload and the toast happen only when the fragment and presenter exist. The
        // toast includes the free-ad duration read at that moment.
        if (readerFragment != null && readerFragment.getPresenter() != null) {
            readerFragment.getPresenter().loadInitialChapter();
            ToastUtils.showBottom("\u606d\u559c\u4f60\u6210\u529f\u514d\u53bb" +
                    AdUnionConfigRepository.INSTANCE.getFreeAdDuration() + "\u5206\u949f\u5e7f\u544a");
        }
    }
}
