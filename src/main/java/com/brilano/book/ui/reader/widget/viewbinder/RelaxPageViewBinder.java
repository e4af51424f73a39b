/*
 * Binds the relax page that appears at the end of a chapter. Each bind reports a display event
 * with the page key. It then shows a random image from the remote relax-page setting and wires
 * four click targets. Every click handler is wrapped so that key1 in the shared statsParams map
 * holds the clicked page's key before it reports. The image, watch button and play icon all start
 * the ad-unlock use case. The continue button sets the reader page. Both actions run only when the
 * top started activity is a BookReaderActivity.
 */
package com.brilano.book.ui.reader.widget.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilano.book.R;
import com.brilano.book.liveroom.core.aggregate.model.RelaxPageSetting;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.readerengine.domain.page.PageGroup;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.book.BookReaderActivity;
import com.brilano.book.ui.book.usecase.SetReaderPage;
import com.brilano.book.ui.book.usecase.UnlockChapterByAd;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;
import com.brilano.book.ui.widget.viewholder.ViewHolderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import me.drakeet.multitype.ItemViewBinder;
import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

public class RelaxPageViewBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object o) {
        // The adapter must register this binder for PageGroup items, or this cast fails.
        bindRelaxPage((CommonViewHolder) holder, (PageGroup) o);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected CommonViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Context context = inflater.getContext();
        return new CommonViewHolder(ViewHolderHelper.get(context, parent, R.layout.reader_book_relax_page));
    }

    /**
     * Shared by every view this binder binds. key1 holds the key of the page most recently bound
     * or clicked; each click sets it to the clicked page's key before reporting.
     */
    Map<String, String> statsParams = new HashMap<>();

    /**
     * Reports first, then loads the image, then attaches the listeners, so the display event is
     * sent even when the setting has no images.
     */
    protected void bindRelaxPage(@NonNull CommonViewHolder holder, @NonNull PageGroup page) {
        //埋点上报 10809 章节末尾解压
        //0001 ：解压分页展示
        statsParams.put("key1", page.getKey());
        HiidoReporter2.INSTANCE.reportEventWithProperties("10809", "0001", statsParams);
        ImageView videoImage = (ImageView) holder.getHelper().getView(R.id.relax_page_video_image);
        //如果章节末尾配图被置成空了
        RelaxPageSetting relaxPageSetting = CommonConfigApi.CommonConfigProvider.getInstance().getRelaxPageSetting();
        // With no setting or an empty image list, the ImageView is left untouched. A recycled
        // holder therefore keeps whatever image it showed before.
        if (relaxPageSetting != null) {
            ArrayList<RelaxPageSetting.RelaxPageImage> pageImages = relaxPageSetting.pageImages;
            if (pageImages != null && !pageImages.isEmpty()) {
                // nextInt(size) yields an index in [0, size). For example, with 3 images one of
                // indexes 0, 1 or 2 is chosen, so each bind may show a different image for the
                // same page.
                RelaxPageSetting.RelaxPageImage relaxPageImage = pageImages.get(new Random().nextInt(pageImages.size()));
                // The image loader service is looked up through Axis on every bind and loads the
                // picked URL into the same view it is scoped to.
                Axis.INSTANCE.getService(IImageloaderService.class).with(videoImage).asDrawable().load(relaxPageImage.url).into(videoImage);
            }
        }

        // Listeners are replaced on each bind, so a recycled holder never fires for the page it
        // showed earlier.
        videoImage.setOnClickListener(withPageKey(page, this::onVideoImageClick));
        holder.getHelper().getView(R.id.relax_page_watch_video_button).setOnClickListener(withPageKey(page, this::onWatchButtonClick));
        holder.getHelper().getView(R.id.relax_page_video_play_image).setOnClickListener(withPageKey(page, this::onVideoPlayClick));
        holder.getHelper().getView(R.id.relax_page_continue_button).setOnClickListener(withPageKey(page, view -> onContinueClick(page, view)));
    }

    /**
     * statsParams is shared by every bound view. Without this put, a click would report the key of
     * whichever page was bound last instead of the one clicked.
     */
    private View.OnClickListener withPageKey(PageGroup page, View.OnClickListener listener) {
        return view -> {
            statsParams.put("key1", page.getKey());
            listener.onClick(view);
        };
    }

    private void onVideoImageClick(View view) {
        openRelaxVideo();
    }

    private void onWatchButtonClick(View view) {
        openRelaxVideo();
    }

    private void onVideoPlayClick(View view) {
        openRelaxVideo();
    }

    private void onContinueClick(PageGroup page, View view) {
        openContinueReading(page);
    }

    /**
     * Reports the ad click with the current statsParams, then starts UnlockChapterByAd with the
     * reader activity. The result goes to a DefaultObserver.
     */
    private void openRelaxVideo() {
        //埋点上报 10809 章节末尾解压
        //0003 点击看解压广告
        HiidoReporter2.INSTANCE.reportEventWithProperties("10809", "0003", statsParams);
        // If another activity is on top, only the report happens and no unlock is started.
        Activity activity = ActivityStackMonitor.getInstance().getTopStartedActivity();
        if (activity instanceof BookReaderActivity) {
            BookReaderActivity readerActivity = (BookReaderActivity) activity;
            new UnlockChapterByAd().execute(new DefaultObserver(), readerActivity);
        }
    }

    /**
     * Reports the continue click, then asks SetReaderPage to move the reader activity to this
     * relax page's PageGroup.
     */
    private void openContinueReading(PageGroup page) {
        //埋点上报 10809 章节末尾解压
        //0002 点击继续阅读
        HiidoReporter2.INSTANCE.reportEventWithProperties("10809", "0002", statsParams);
        Activity activity = ActivityStackMonitor.getInstance().getTopStartedActivity();
        if (activity instanceof BookReaderActivity) {
            BookReaderActivity readerActivity = (BookReaderActivity) activity;
            new SetReaderPage().execute(new DefaultObserver(), new SetReaderPage.SetReaderPageParams(readerActivity, page));
        }
    }
}
