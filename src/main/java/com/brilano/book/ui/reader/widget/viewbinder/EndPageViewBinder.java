/*
 * Renders the end-of-book page: the cover image, a status message that depends on whether the book
 * is still updating, and a three-column grid of recommended books. The binder keeps the context,
 * grid, adapter, empty view and loaded list in fields, so they follow the holder most recently
 * created or bound. Recommendations are fetched through EndPageRecommendUseCase until a list has
 * been stored, then never again for this binder. Clicking a recommendation sends two analytics
 * reports and opens the book intro route. The inner adapter stamps each item's show time on attach
 * and, on detach, reports its cached exposure item if it stayed visible longer than 400 ms.
 */
package com.brilano.book.ui.reader.widget.viewbinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.book.base.BookStatus;
import com.brilano.book.core.intro.EndPageRecommendUseCase;
import com.brilano.book.core.module.uimodel.ModuleBookTemplate;
import com.brilano.book.core.report.behavior.BehaviorReportApi;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.readerengine.domain.page.EndOfBookPage;
import com.brilano.book.repository.observer.CompleteIgnoringObserver;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;
import com.brilano.book.ui.widget.viewholder.ViewHolderHelper;
import com.brilano.book.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

/**
 * Its fields are shared by every holder this binder creates, so creating or binding a new holder
 * overwrites them.
 */
public class EndPageViewBinder extends me.drakeet.multitype.ItemViewBinder<EndOfBookPage, CommonViewHolder> {

    /**
     * Context from the latest inflater; used for image loading and navigation.
     */
    private Context context;
    private RecyclerView recommendList;
    /**
     * Replaced whenever a holder is created; binding always uses the most recent one.
     */
    private RecommendAdapter adapter;
    private TextView emptyView;
    /**
     * Null means no recommendation list has been stored yet; once set, loadRecommendBooks sends no
     * more requests.
     */
    private List<BookInfoOfSource> bookList;

    @NonNull
    @Override
    protected CommonViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Overwrites the shared fields for each new holder.
        context = layoutInflater.getContext();
        CommonViewHolder holder = new CommonViewHolder(ViewHolderHelper.get(context, viewGroup, R.layout.reader_book_end_page));
        recommendList = (RecyclerView) holder.getHelper().getView(R.id.book_recommend);
        // Three columns per row in the recommendation grid.
        GridLayoutManager layoutManager = new GridLayoutManager(holder.getHelper().getContext(), 3);
        recommendList.setLayoutManager(layoutManager);
        adapter = new RecommendAdapter(holder.getHelper().getContext());
        recommendList.setAdapter(adapter);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, @NonNull EndOfBookPage endOfBookPage) {
        // 封面图
        ImageView bookImg = (ImageView) commonViewHolder.getHelper().getView(R.id.book_img);
        IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
        // The page tag supplies the cover image source.
        service.with(context).asDrawable().load(endOfBookPage.getTag()).into(bookImg);
        //内容
        TextView textView1 = (TextView) commonViewHolder.getHelper().getView(R.id.tip_1);
        TextView textView2 = (TextView) commonViewHolder.getHelper().getView(R.id.tip_2);
        emptyView = (TextView) commonViewHolder.getHelper().getView(R.id.empty_view);

        // When the page order equals the UPDATE status id, tip_2 shows a
        // stay-tuned-for-new-chapters message; otherwise both tips are cleared.
        if(endOfBookPage.getOrder() == BookStatus.UPDATE.getId()) {
            textView1.setText("");
            textView2.setText("敬请期待新的篇章~");
        }else {
            textView1.setText("");
            textView2.setText("");
        }

        //推荐书籍
        loadRecommendBooks(endOfBookPage.getTitle(),adapter);
        // The listener is replaced on each bind and captures the bound page, so click reports use
        // that page's title.
        adapter.setOnItemClickListener((source, position) -> {

            // key1 holds the end page's title and key2 the clicked book's id.
            Map map = new HashMap();
            map.put("key1", endOfBookPage.getTitle());
            map.put("key2", source.szBookId);
            HiidoReporter2.INSTANCE.reportEventWithProperties("10804", "0001", map);

            // Builds the same ReportItem that bindRecommendItem caches for exposure: fixed page id
            // 10000, module position 4 and the config module id turned into an int by
            // StringUtils.toInt.
            ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
            reportItem.pageId = 10000;
            reportItem.moduleId = StringUtils.toInt(CommonConfigApi.CommonConfigProvider.getInstance().getBookRecommendModuleId());
            reportItem.moduleType =  ModuleType.BOOK_TEMPLATE.getType();
            reportItem.posId = position;
            reportItem.bookId = source.szBookId;
            reportItem.modulePos = 4;
            HomeStatsReporter.reportEvent0005(reportItem);

            // Opens the book intro route with the clicked book id, using the stored context.
            ARouter.getInstance()
                    .build("/Home/BookIntro")
                    .withString("extra_book_id", source.szBookId)
                    .navigation(context);
        });
    }

    /**
     * The caller passes the page title as bookId. The list stays null after an empty, non-template
     * or failed result, so a later bind sends the request again.
     */
    private void loadRecommendBooks(String bookId,RecommendAdapter adapter) {
        if (bookList == null) {
            EndPageRecommendUseCase useCase = new EndPageRecommendUseCase();
            EndPageRecommendUseCase.EndPageParams params = new EndPageRecommendUseCase.EndPageParams();
            params.bookId = bookId;
            // The recommendation module id from common config rides along as extra.
            params.extra = CommonConfigApi.CommonConfigProvider.getInstance().getBookRecommendModuleId();
            useCase.execute(new CompleteIgnoringObserver<List<Module>>()  {
                @Override
                public void onNext(List<Module> o) {
                    onModulesLoaded(o);
                }

                public void onModulesLoaded(List<Module> modules) {
                    // A null or empty result is logged and ignored; the empty view keeps its
                    // current visibility.
                    if (modules == null || modules.size() <= 0) {
                        KLog.info("EndPageViewBinder", "getBookList is null");
                        return;
                    }
                    KLog.info("EndPageViewBinder", "getBookList onNext : " + modules.toString());
                    // Only the first module is used, and only when it is a ModuleBookTemplate; any
                    // other type leaves bookList null.
                    Module recommendModule = modules.get(0);
                    if(recommendModule instanceof ModuleBookTemplate) {
                        // Hides the empty view of the latest bind, which is null only if no bind
                        // has run.
                        if(emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }

                        ModuleBookTemplate template = (ModuleBookTemplate) recommendModule;
                        // Storing the list here stops any further requests for this binder.
                        bookList = template.getBookList();
                        // The items go into the adapter passed in at call time.
                        adapter.setItems(bookList);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    KLog.info("EndPageViewBinder", "getBookList onError : " + e.getMessage());
                }
            }, params);
        }
    }

    /**
     * A single-view-type grid adapter that binds cover and name and caches an exposure ReportItem
     * on each item view for the show-time report.
     */
    private class RecommendAdapter extends CommonRecyclerViewAdapter<BookInfoOfSource> {

        RecommendAdapter(Context context) {
            super(context);
        }

        @Override
        public int getDataItemType(int position) {
            // Every recommendation uses the same view type.
            return 0;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_book_recommend;
        }

        @Override
        protected void initViewHolder(CommonViewHolder holder, int viewType) {

        }

        @Override
        public void convertItem(CommonViewHolder holder, BookInfoOfSource item, int position) {
            bindRecommendItem(holder, item,position);
        }

        /**
         * Loads the cover and name, then builds the exposure item with the same fields that the
         * click report uses.
         */
        public void bindRecommendItem(CommonViewHolder holder,BookInfoOfSource book,int position) {
            ImageView bookImg = (ImageView) holder.getHelper().getView(R.id.book_img);
            TextView bookName = (TextView) holder.getHelper().getView(R.id.book_name);

            IImageloaderService service = Axis.INSTANCE.getService(IImageloaderService.class);
            service.with(holder.getHelper().getContext()).asDrawable().load(book.szCover).into(bookImg);
            bookName.setText(book.szBookName);
            ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
            reportItem.pageId = 10000;
            reportItem.moduleId = StringUtils.toInt(CommonConfigApi.CommonConfigProvider.getInstance().getBookRecommendModuleId());
            reportItem.moduleType = ModuleType.BOOK_TEMPLATE.getType();
            reportItem.posId = position;
            reportItem.bookId = book.szBookId;
            reportItem.modulePos = 4;

            // Cached on the item view so onItemHidden can report it without the data item.
            holder.itemView.setTag(R.id.tag_id_item_exposure_cache, reportItem);

        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // Attach goes through applyFullSpan, which also stamps the show time.
            applyFullSpan((CommonViewHolder)holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            // Detach goes through onItemHidden, which decides whether to report exposure.
            onItemHidden((CommonViewHolder)holder);
        }

        @Override
        public void applyFullSpan(CommonViewHolder holder) {
            super.applyFullSpan(holder);
            long currentTime = System.currentTimeMillis();
            // Stored as a boxed Long so onItemHidden can cast it back.
            holder.itemView.setTag(R.id.tag_id_item_show_time, Long.valueOf(currentTime));
        }

        public void onItemHidden(@NonNull CommonViewHolder holder) {
            // Runs the base detach handling first, then the exposure check.
            super.onViewDetachedFromWindow(holder);

            Object timeTag = holder.itemView.getTag(R.id.tag_id_item_show_time);
            if (timeTag != null) {
                // The tag is always a Long, because applyFullSpan is the only code shown that sets
                // it.
                long showTime = (long) timeTag;
                long currentTime = System.currentTimeMillis();

                // Visible time in milliseconds, narrowed to int; for example shown at 1000 and
                // hidden at 1500 gives 500, which is reported, while 300 is not.
                int showingDuration = (int) (currentTime - showTime);
                if (showingDuration > 400) {
                    Object reportTag = holder.itemView.getTag(R.id.tag_id_item_exposure_cache);
                    // Reports only if the cached exposure item is a ReportItem; the instanceof
                    // check already rejects null.
                    if (reportTag != null && (reportTag instanceof ReportModels.ReportItem)) {
                        HomeStatsReporter.reportItem((ReportModels.ReportItem) reportTag);
                    }
                }

            }
        }
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull CommonViewHolder holder) {
        // Attaching the end page sends a read-book behavior report through onBookShown.
        onBookShown(holder);
    }

    protected void onBookShown(@NonNull CommonViewHolder holder) {
        // Base attach handling runs before the report.
        super.onViewAttachedToWindow(holder);
        try {
            // The adapter position indexes the outer adapter's items; a missing position or an
            // item that is not an EndOfBookPage throws, and the catch below handles it.
            int position = holder.getAdapterPosition();
            EndOfBookPage endOfBookPage = (EndOfBookPage) getAdapter().getItems().get(position);
            // Reports only for a non-empty title, which is passed as the book identifier with two
            // fixed arguments.
            if(endOfBookPage != null && !TextUtils.isEmpty(endOfBookPage.getTitle())) {
                //行为上报
                BehaviorReportApi.Provider.getInstance().reportBehaviorReadBook(endOfBookPage.getTitle(), "2", "1");
            }

        } catch (Throwable e) {
            // Any failure is only logged, so attaching never throws.
            KLog.error("EndPageViewBinder", e.getMessage(), e);
        }
    }
}
