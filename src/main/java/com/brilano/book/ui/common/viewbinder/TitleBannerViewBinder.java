/*
 * Binds a module to a row showing the module name and a single banner image, navigates when the
 * image is tapped, and reports a click event plus one exposure record. Binding picks the first
 * banner with a non-empty name, fills the views and stores one ReportItem on the row. Attaching
 * stamps the show time and subscribes to host state. Detaching after more than 400 ms, or the host
 * going to background, reports that record. The exposure tag here holds a single ReportItem, not a
 * map, and every reader checks for that type.
 */
package com.brilano.book.ui.common.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.module.uimodel.ModuleTitleBanner;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.Banner;
import com.brilano.book.liveroom.widget.multitype.IHostStateChangeListener;
import com.brilano.book.liveroom.widget.multitype.ModuleBinder;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.ui.common.BookTemplateUtils;
import com.brilano.book.ui.common.LinkCmdNavManager;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.StringUtils;

import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

public class TitleBannerViewBinder extends ModuleBinder{
    public TitleBannerViewBinder() {
        this(0, 0);
    }

    public TitleBannerViewBinder(int spanSize, int gapSize) {
        super(spanSize, gapSize);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @NonNull
    protected TitleBannerViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TitleBannerViewHolder(inflater.inflate(R.layout.item_book_module_title_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindBanner((TitleBannerViewHolder) holder, (ModuleTitleBanner) item);
    }

    protected void bindBanner(@NonNull final TitleBannerViewHolder holder, @NonNull final ModuleTitleBanner titleBanner) {

        // use the first banner that has a name
        List<Banner> list = titleBanner.getNormalBanners();
        // The chosen banner is copied into this local object, which the click listener below
        // reads.
        final Banner banner = new Banner();
        if (FP.size(list) > 0) {
            // For names [empty, "A", "B"], the second entry is copied. If every name is empty, or
            // the list is null or empty, nothing is copied.
            for (int i = 0; i < FP.size(list); i++) {
                if (!StringUtils.isEmpty(list.get(i).szName)) {
                    banner.copy(list.get(i));
                    break;
                }
            }
        }

        // Clears the title, image, click handling and exposure record unless the copied banner id
        // is positive; an image load still pending from the previous bind is cancelled.
        if (banner.nBannerId <= 0) {
            holder.titleView.setText("");
            Axis.INSTANCE.getService(IImageloaderService.class).clear(holder.itemView.getContext(), holder.picView);
            holder.picView.setImageDrawable(null);
            holder.picView.setOnClickListener(null);
            // With the record removed, detach and host-state callbacks find nothing to report for
            // this row.
            holder.itemView.setTag(R.id.tag_id_item_exposure_cache, null);
            return;
        }

        // The title is the module name passed to BookTemplateUtils.truncate with a limit of 15,
        // not the banner's own name.
        holder.titleView.setText(BookTemplateUtils.truncate(titleBanner.getBaseModuleInfo().szModuleName, 15));
        // The same stub drawable serves as both the placeholder and the error image.
        Axis.INSTANCE.getService(IImageloaderService.class).with(holder.itemView.getContext()).asDrawable().load(banner.szAddr).placeholder(R.drawable.drawable_stub_banner_image).error(R.drawable.drawable_stub_banner_image).into(holder.picView);
        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinkCmdNavManager.getInstance().navToPage(v.getContext(), banner.nLinkType, banner.szLinkAddr);
                ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
                reportItem.pageId = getSpanSize();
                reportItem.moduleId = getModuleId(titleBanner);
                reportItem.moduleType = ModuleType.TITLE_BANNER.getType();
                // A title banner has a single slot, so the position is always 0.
                reportItem.posId = 0;
                reportItem.bookId = banner.nBannerId + "";
                reportItem.modulePos = getGapSize();
                HomeStatsReporter.reportEvent0005(reportItem);
            }
        });

        // Stored directly under the exposure tag, replacing any value from a previous bind; detach
        // and host-state changes report it as is.
        ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
        reportItem.pageId = getSpanSize();
        reportItem.moduleId = getModuleId(titleBanner);
        reportItem.moduleType = ModuleType.TITLE_BANNER.getType();
        reportItem.posId = 0;
        reportItem.bookId = banner.nBannerId + "";
        reportItem.modulePos = getGapSize();
        holder.itemView.setTag(R.id.tag_id_item_exposure_cache, reportItem);
    }

    @Override
    protected void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
        handleAttached((TitleBannerViewHolder)holder);
    }

    /**
     * No exposure map is built here; the record stored by bindBanner is used unchanged.
     */
    protected void handleAttached(@NonNull TitleBannerViewHolder holder) {
        super.onViewAttached(holder);
        if(getAdapter() instanceof ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter) getAdapter()).addHostStateChangeListener(holder);
        }
        long currentTime = System.currentTimeMillis();
        holder.itemView.setTag(R.id.tag_id_item_show_time, currentTime);
    }

    @Override
    protected void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {
        handleDetached((TitleBannerViewHolder)holder);
    }

    /**
     * Unsubscribes from host state before checking visibility time, so a row that is off screen
     * triggers no background report.
     */
    protected void handleDetached(@NonNull TitleBannerViewHolder holder) {
        super.onViewDetached(holder);
        if(getAdapter() instanceof ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter) getAdapter()).removeHostStateChangeListener(holder);
        }
        Object startTime = holder.itemView.getTag(R.id.tag_id_item_show_time);
        if (startTime != null) {
            long showTime = (long) startTime;
            // Example: a row attached for 450 ms passes the check and its record is reported,
            // while exactly 400 ms does not.
            int showTimeMills = (int) (System.currentTimeMillis() - showTime);
            // only report when the item stayed visible longer than 400 ms
            if (showTimeMills > 400) {
                Object stats = holder.itemView.getTag(R.id.tag_id_item_exposure_cache);
                // The type check also skips rows whose record was cleared to null in bindBanner.
                if(stats!=null&&(stats instanceof ReportModels.ReportItem)) {
                    ReportModels.ReportItem reportItem = (ReportModels.ReportItem)stats;
                    HomeStatsReporter.reportItem(reportItem);
                }
            }
        }
    }

    /**
     * Holds the title and image views of the inflated row, and listens for host state while the
     * row is attached.
     */
    class TitleBannerViewHolder extends RecyclerView.ViewHolder implements IHostStateChangeListener{

        public TextView titleView;
        public ImageView picView;

        TitleBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(tv.belreria.auth.R.id.tv_title);
            picView = itemView.findViewById(R.id.img_module_pic);
        }

        @Override
        public void onHostStateChange(boolean foreground) {
            // flush the exposure record when the host goes to background
            Object stats = itemView.getTag(R.id.tag_id_item_exposure_cache);
            // Only the transition to background reports; the record stays on the tag afterwards.
            if(!foreground&&stats!=null &&(stats instanceof ReportModels.ReportItem)) {
                ReportModels.ReportItem reportItem = (ReportModels.ReportItem) stats;
                HomeStatsReporter.reportItem(reportItem);
            }
        }
    }
}
