/*
 * Binds a module holding a list of banners to an auto-scrolling BannerView inside a RecyclerView
 * row, and reports exposure and click statistics for it. Binding fills the pager, wires the page
 * and click listeners and stores a record for page 0 on the row. Attaching seeds a per-row
 * exposure map from that record and stamps the show time, and each page selection then adds to the
 * map. Detaching, or the host going to background, hands the map to HomeStatsReporter. All this
 * state lives in view tags on the holder's itemView, so the order bind, attach, detach matters.
 */
package com.brilano.book.ui.common.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilano.book.R;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.Banner;
import com.brilano.book.liveroom.core.module.uimodel.ModuleNormalBanner;
import com.brilano.book.liveroom.widget.multitype.IHostStateChangeListener;
import com.brilano.book.liveroom.widget.multitype.ModuleBinder;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.ui.banner2.BannerView;
import com.brilano.book.ui.banner2.holder.BannerViewHolder;
import com.brilano.book.ui.banner2.holder.HolderCreator;
import com.brilano.book.ui.banner2.listener.OnBannerClickListener;
import com.brilano.book.ui.banner2.listener.SimplePageChangeListener;
import com.brilano.book.ui.common.LinkCmdNavManager;
import com.brilano.book.ui.common.banner.NormalBannerHolder;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.utils.FP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;

public class NormalBannerViewBinder extends ModuleBinder {

    /**
     * Gates only the per-page records collected in onPageSelected; it starts false, so swipes are
     * not recorded until setExposureEnabled(true) is called. The page-0 record and the click
     * reports do not depend on it.
     */
    private boolean exposureEnabled = false;

    public NormalBannerViewBinder(int spanSize, int gapSize) {
        super(spanSize, gapSize);
    }

    public NormalBannerViewBinder() {
        this(0, 0);
    }

    public void setExposureEnabled(boolean exposureEnabled) {
        this.exposureEnabled = exposureEnabled;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateHolder(inflater,parent);
    }

    @NonNull
    protected NormalBannerViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NormalBannerViewHolder(inflater.inflate(R.layout.item_book_module_normal_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindBanner((NormalBannerViewHolder) holder,(ModuleNormalBanner) item);
    }

    /**
     * Also stores the page-0 record under the banner exposure tag, which handleAttached later
     * copies into a fresh exposure map.
     */
    protected void bindBanner(@NonNull final NormalBannerViewHolder holder, @NonNull final ModuleNormalBanner normalBanner) {

        // Pages rotate every 5000 ms, and each page view comes from a new NormalBannerHolder made
        // by the creator.
        holder.bannerView.setExposureEnabled(true)
                .setInterval(5000)
                .setPages(normalBanner.getNormalBanners(),
                        new HolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new NormalBannerHolder();
                            }
                        })
                .addOnPageChangeListener(new SimplePageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // collect an exposure record for every page shown
                        Object stats = holder.itemView.getTag(R.id.tag_id_item_exposure_cache);
                        // The exposure map exists only after handleAttached has seeded it, so
                        // selections made before attach, or while the flag is off, are dropped.
                        if (exposureEnabled && normalBanner != null && stats != null && (stats instanceof HashMap)) {
                            HashMap<Integer, ReportModels.ReportItem> mapping = (HashMap)stats;
                            ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
                            // The report fields reuse the constructor values: pageId gets the span
                            // size and modulePos the gap size. The click and page-0 records below
                            // use the same mapping.
                            reportItem.pageId = getSpanSize();
                            reportItem.moduleId = getModuleId(normalBanner);
                            reportItem.moduleType = ModuleType.COMMON_BANNER.getType();
                            reportItem.posId = position;
                            reportItem.bookId = bannerIdAt(normalBanner, position);
                            reportItem.modulePos = getGapSize();
                            // Keyed by page position, so returning to a page overwrites its
                            // earlier record; a 3-page banner yields at most 3 entries.
                            mapping.put(reportItem.posId, reportItem);
                            holder.itemView.setTag(R.id.tag_id_item_exposure_cache, mapping);
                        }
                    }
                }).start();

        holder.bannerView.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position,Object o) {
                handleBannerClick(view, position, (Banner) o);
            }

            public void handleBannerClick(View view, int position, Banner banner) {
                KLog.info("MdNormalBannerViewBinder", "onItemClick: ");
                // A null page object is ignored, with no navigation and no click report.
                if (banner != null) {
                    LinkCmdNavManager.getInstance().navToPage(view.getContext(), banner.nLinkType, banner.szLinkAddr);
                    ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
                    reportItem.pageId = getSpanSize();
                    reportItem.moduleId = getModuleId(normalBanner);
                    reportItem.moduleType = ModuleType.COMMON_BANNER.getType();
                    reportItem.posId = position;
                    reportItem.bookId = banner.nBannerId + "";
                    reportItem.modulePos = getGapSize();
                    HomeStatsReporter.reportEvent0005(reportItem);
                }
            }

        });

        // Kept under a tag separate from the exposure map, so that each attach can start a fresh
        // map from it.
        ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
        reportItem.pageId = getSpanSize();
        reportItem.moduleId = getModuleId(normalBanner);
        reportItem.moduleType = ModuleType.COMMON_BANNER.getType();
        reportItem.posId = 0;
        reportItem.bookId = bannerIdAt(normalBanner,0);
        reportItem.modulePos = getGapSize();
        holder.itemView.setTag(R.id.tag_id_item_banner_exposure_cache, reportItem);
    }

    /**
     * Returns the id of the banner at the given position as a string. It returns an empty string
     * when the module is null, the position is outside the list or that entry is null. For a
     * 3-element list, position 1 gives the second banner's id and position 5 gives "".
     */
    public String bannerIdAt(ModuleNormalBanner bannerModule, int position) {
        String id = "";
        if (bannerModule != null) {
            List<Banner> banners = bannerModule.getNormalBanners();
            for (int i = 0; i < FP.size(banners); i++) {
                if (i == position && banners.get(position) != null) {
                    id = banners.get(position).nBannerId + "";
                    break;
                }
            }
        }
        return id;
    }

    @Override
    protected void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
        handleAttached((NormalBannerViewHolder)holder);
    }
    /**
     * Resumes auto-scrolling, subscribes the holder to host state when the adapter supports it,
     * replaces the exposure map and records the attach time that handleDetached reads.
     */
    protected void handleAttached(@NonNull NormalBannerViewHolder holder) {
        super.onViewAttached(holder);
        holder.bannerView.resume();

        if(getAdapter() instanceof ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter) getAdapter()).addHostStateChangeListener(holder);
        }
        // start a fresh exposure cache with the first banner page
        Object bannerStats = holder.itemView.getTag(R.id.tag_id_item_banner_exposure_cache);
        if(bannerStats!=null&&(bannerStats instanceof ReportModels.ReportItem)) {
            ReportModels.ReportItem reportItem = (ReportModels.ReportItem)bannerStats;
            // A new HashMap on every attach means exposures from an earlier visible span are not
            // carried over. It must be a HashMap because the readers check instanceof HashMap.
            Map<Integer, ReportModels.ReportItem> map = new HashMap<>();
            map.put(reportItem.posId,reportItem);
            holder.itemView.setTag(R.id.tag_id_item_exposure_cache, map);
        }
        long currentTime = System.currentTimeMillis();
        holder.itemView.setTag(R.id.tag_id_item_show_time, currentTime);
    }

    @Override
    protected void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {
        handleDetached((NormalBannerViewHolder)holder);
    }

    /**
     * Pauses scrolling and unsubscribes, so no host-state report fires for a row that is off
     * screen.
     */
    protected void handleDetached(@NonNull NormalBannerViewHolder holder) {
        super.onViewDetached(holder);
        holder.bannerView.pause();

        if(getAdapter() instanceof  ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter) getAdapter()).removeHostStateChangeListener(holder);
        }
        Object startTime = holder.itemView.getTag(R.id.tag_id_item_show_time);
        if (startTime != null) {
            long showTime = (long) startTime;
            // The elapsed time is narrowed to int. For example, a row attached at 10000 ms and
            // detached at 10300 ms gives 300, which is below the threshold, so nothing is
            // reported.
            int showTimeMills = (int) (System.currentTimeMillis() - showTime);
            // only report when the item stayed visible longer than 400 ms
            if (showTimeMills > 400) {
                Object stats = holder.itemView.getTag(R.id.tag_id_item_exposure_cache);
                if(stats!=null&&(stats instanceof HashMap)) {
                    HashMap<Integer, ReportModels.ReportItem> mapping = (HashMap)stats;
                    HomeStatsReporter.reportItems(mapping);
                }
            }
        }
    }

    /**
     * Holds the BannerView of the inflated row and is the host-state listener registered while the
     * row is attached.
     */
    class NormalBannerViewHolder extends RecyclerView.ViewHolder implements IHostStateChangeListener {
        BannerView bannerView;
        NormalBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.normal_banner_layout);
        }

        @Override
        public void onHostStateChange(boolean foreground) {
            // flush collected exposures when the host goes to background
            Object stats = itemView.getTag(R.id.tag_id_item_exposure_cache);
            // Only the background transition reports; returning to the foreground does nothing.
            if(!foreground&&stats!=null &&(stats instanceof HashMap)) {
                HashMap<Integer, ReportModels.ReportItem> mapping = (HashMap)stats;
                HomeStatsReporter.reportItems(mapping);
            }
        }
    }
}
