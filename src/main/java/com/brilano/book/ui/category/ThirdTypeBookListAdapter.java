/*
 * Renders a list of BaseBook entries in which some entries are ad placeholders: empty books whose
 * attachment is TT_AD, which insertAds mixes into the same list. getItemViewType reads each
 * entry's attachment to choose an ad holder or a book holder, so adapter positions count ads and
 * books together. The adapter keeps and rewrites the list it is given instead of copying it. Each
 * bound ad holder subscribes for one cached ad, inflates a view for that ad's layout style and
 * listens to its callback subject to send statistics.
 */
package com.brilano.book.ui.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.mobile.main.kinds.Kinds;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.AdLayoutStyle;
import com.brilano.book.core.adunion.cache.AdUnionDataRepos;
import com.brilano.book.core.adunion.model.AdCacheData;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AdInfo;
import com.brilano.book.core.adunion.model.AdInfoCallBack;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.book.BaseBook;
import com.brilano.book.core.kinds.ad.ThirdTypeAdABTest;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.ui.ad.AdViewUtils;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.utils.ScreenUtils;
import com.brilano.book.ui.widget.BottomShadowView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * 三级分类书籍列表adapter
 * Description:三级分类书籍列表adapter
 */
public class ThirdTypeBookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values double as view types. getItemViewType returns an entry's attachment cast to
     * int, so any attachment must be an Integer.
     */
    interface ViewType {
        int TT_AD = 300;
        int BOOK = 500;
    }

    /**
     * Shared by every adapter instance: a placeholder follows each run of this many books.
     */
    public static int adInterval = 5;
    private List<BaseBook> books;
    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * One container for the subscriptions of all holders, so a rebind can remove a holder's old
     * subscription and release can cancel everything at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 16dp converted to pixels, used as the left and right margin for top-text-bottom-picture ads.
     */
    private int adMargin;

    public interface ItemClickListener {
        void onItemClick(BaseBook book);
    }

    /**
     * insertAds runs here, so a non-empty initial list is already mixed with ads before the first
     * layout.
     */
    public ThirdTypeBookListAdapter(Context context, List<BaseBook> books) {
        adMargin = ScreenUtils.dpToPx(context, 16.0F);
        inflater = LayoutInflater.from(context);
        this.books = books;
        insertAds();
    }

    /**
     * Clears the list object the adapter holds, which is the caller's own list when it came
     * through the constructor or setBooks.
     */
    public void clearBooks() {
        if (books != null) {
            books.clear();
        }
    }

    /**
     * Once the composite is disposed, any subscription a later bind adds is disposed at once, so
     * no further ads render after this call.
     */
    public void release() {
        disposables.dispose();
        AdUnionDataRepos.onDestroy(AppAdPosition.Level3_Category_InterLine);
    }

    public void setBooks(List<BaseBook> books) {
        this.books = books;
        insertAds();
    }

    /**
     * The appended books join the held list. insertAds then reworks only the entries after the
     * last placeholder, so ads already placed stay where they are.
     */
    public void appendBooks(List<BaseBook> books) {
        if (books != null) {
            if (this.books == null) {
                this.books = new ArrayList<>();
            }
            this.books.addAll(books);
            insertAds();
        }
    }

    /**
     * Rewrites books in place. Entries up to the last one with an attachment are kept, and the
     * rest are re-added with a placeholder after every adInterval books, counting from zero after
     * that point. Example with adInterval 5 and 12 plain books: ad, b0–b4, ad, b5–b9, ad, b10,
     * b11. Appending 7 more puts the last ad at index 12, so b10, b11 and the first three new
     * books form the next run, an ad follows, and then the last four new books.
     */
    private synchronized void insertAds() {

        AdConfig config = AdUnionConfigRepository.INSTANCE.getAdConfigOrNull(AppAdPosition.Level3_Category_InterLine);

        // 广告未命中
        if (!Kinds.of(ThirdTypeAdABTest.class).isAdEnabled() || config == null || PersonalInfoManager.INSTANCE.isVip()) {
            return;
        }


        if (books == null || books.size() <= 0) {
            return;
        }
        List<BaseBook> list = new ArrayList<BaseBook>();
        // This is -1 when no entry carries an attachment, so after the increment the walk starts
        // at 0 and no prefix is copied.
        int index = findLastAttachmentIndex(books);
        if (index >= 0) {
            list.addAll(books.subList(0, index + 1));
        }
        index++;
        if (index >= 0 || index < books.size()) {
            int i = 0;
            while (index < books.size()) {
                // This case is only reached when no attachment exists, so the list opens with a
                // placeholder before the first book.
                if (index == 0) { // 列表首位不是广告时先插入一个广告
                    BaseBook book0 = books.get(0);
                    if (book0.attachment == null || (Integer) book0.attachment != ViewType.TT_AD) {
                        BaseBook newBook = BaseBook.newEmpty();
                        newBook.attachment = ViewType.TT_AD;
                        list.add(newBook);
                    }
                }
                // 添加条目
                BaseBook book = books.get(index);
                list.add(book);
                ++i;
                // i counts only the books added in this pass, so with adInterval 5 a placeholder
                // follows the 5th, 10th and later new books.
                if (i % adInterval == 0) {
                    BaseBook newBook = BaseBook.newEmpty();
                    newBook.attachment = ViewType.TT_AD;
                    list.add(newBook);
                }

                ++index;
            }
        }
        // Replacing the contents rather than the reference keeps the caller's list object and the
        // adapter in step.
        if (!list.isEmpty()) {
            books.clear();
            books.addAll(list);
        }
    }

    /**
     * Searches from the end down to index 0. Returns -1 when none of those entries has an
     * attachment.
     */
    private int findLastAttachmentIndex(List<BaseBook> books) {
        int index = -1;
        for (int i = books.size() - 1; i >= 0; --i) {
            BaseBook book = books.get(i);
            if (book.attachment != null) {
                index = i;
                break;
            }
        }
        return index;
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * One listener serves all book rows. It recovers the clicked book from the row tag set in
     * bindBook and does nothing when no ItemClickListener is set.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseBook book = (BaseBook) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(book);
            }
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ViewType.TT_AD) {
            holder = new AdViewHolder(
                    inflater.inflate(R.layout.layout_ad_container, parent, false));
        } else {
            holder = new BookViewHolder(
                    inflater.inflate(R.layout.item_3rd_type_book, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookViewHolder) {
            BookViewHolder bookHolder = (BookViewHolder) holder;
            // position indexes the mixed list, so it already counts any placeholders before it.
            BaseBook item = books.get(position);
            bindBook(bookHolder, item);

        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // Every bind requests a fresh ad and replaces the holder's previous subscription.
            loadAd(adHolder);
        }
    }

    private void loadAd(AdViewHolder adHolder) {

        // CompositeDisposable.remove also disposes, so a recycled holder drops its earlier ad
        // request before the new one starts.
        if (adHolder.adDisposable != null) {
            disposables.remove(adHolder.adDisposable);
        }
        // 使用广告联盟缓存
        Disposable disposable = AdUnionDataRepos.getAds(AppAdPosition.Level3_Category_InterLine, 1)
                .subscribe(adList -> bindAd(adHolder, adList));
        adHolder.adDisposable = disposable;
        disposables.add(disposable);
    }

    /**
     * Only the first ad is used. The container is emptied and refilled only when a view exists for
     * the ad's layout style; otherwise the holder keeps what it showed before.
     */
    private void bindAd(AdViewHolder adHolder, List adList) throws Exception {

        if (adHolder != null && adHolder.adContainer != null) {
            if (adList.size() > 0) {
                // TODO 只取首个元素
                AdCacheData data = (AdCacheData) adList.get(0);

                AdInfo adInfo = data.getAdInfo();

                if (data != null && adInfo != null) {

                    View adLayoutView = AdViewUtils.createAdView(adInfo.getAdLayoutStyle());
                    if (adLayoutView != null) {
                        adHolder.adContainer.removeAllViews();
                        adHolder.adContainer.addView(adLayoutView);

                        // 上文下图样式的广告设置左右边距
                        if (adInfo.getAdLayoutStyle() == AdLayoutStyle.TopTxtBottomPic) {
                            // The params are read after addView, by which point FrameLayout has
                            // given the view FrameLayout.LayoutParams, and these extend
                            // MarginLayoutParams.
                            ViewGroup.MarginLayoutParams lpAdLayoutView = (ViewGroup.MarginLayoutParams) adLayoutView.getLayoutParams();
                            lpAdLayoutView.leftMargin = adMargin;
                            lpAdLayoutView.rightMargin = adMargin;
                        }

                        // 绑定广告数据
                        AdViewUtils.bindAdData(adLayoutView, data);

                        // 统计广告数据
                        if (adHolder.callbackDisposable != null) {
                            disposables.remove(adHolder.callbackDisposable);
                        }
                        Disposable disposable = adInfo
                                .getCallBackSubject()
                                .subscribe(this::listenAdCallback, ThirdTypeBookListAdapter::logCallbackError);
                        adHolder.callbackDisposable = disposable;
                        disposables.add(disposable);
                    }
                }
            }
        }
    }

    /**
     * Hands the event to AdUnionStatistic.dispatchAdCallBack together with two GDT handlers, which
     * take the ad type and resource type, and two TT handlers, which take nothing.
     */
    private void listenAdCallback(AdInfoCallBack adInfoCallBack) throws Exception {
        AdUnionStatistic.dispatchAdCallBack(
                adInfoCallBack,
                this::handleGdtExposure,
                this::handleGdtClick,
                this::reportTtExposure,
                this::reportTtClick
        );
    }

    /**
     * Returns Void so it fits as a two-argument function value; the null result carries nothing.
     */
    private Void handleGdtClick(Integer adType, Integer adResType) {
        reportGdtClick(adType, adResType);
        return null;
    }

    private Void handleGdtExposure(Integer adType, Integer adResType) {
        reportGdtExposure(adType, adResType);
        return null;
    }

    private static void logCallbackError(Throwable e) throws Exception {
        KLog.error("ThirdTypeBookListAdapte", "callBackSubject: event: error: ", e, new Object[0]);
    }

    /**
     * 上报穿山甲广告库点击事件
     */
    private void reportTtClick() {
        // TT reports fill the union type, ad type and resource type with fixed values and leave
        // both extra fields empty; only the position identifies this list.
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        params.adType = "" + 3;
        params.adResType = "" + 4;
        params.extraOne = "";
        params.adPosition = String.valueOf(AppAdPosition.Level3_Category_InterLine.getValue());
        params.extraTwo = "";
        AdUnionStatistic.reportExposure(params);
    }

    /**
     * 上报穿山甲广告库展示事件
     */
    private void reportTtExposure() {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        params.adType = "" + 3;
        params.adResType = "" + 4;
        params.extraOne = "";
        params.adPosition = String.valueOf(AppAdPosition.Level3_Category_InterLine.getValue());
        params.extraTwo = "";
        AdUnionStatistic.reportClick(params);
    }

    /**
     * 广点通广告点击
     */
    private void reportGdtClick(int adType, int adResType) {
        // GDT reports pass along, as strings, the ad type and resource type received from the
        // callback.
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
        params.adType = "" + adType;
        params.adResType = "" + adResType;
        params.extraOne = "";
        params.adPosition = String.valueOf(AppAdPosition.Level3_Category_InterLine.getValue());
        params.extraTwo = "";
        AdUnionStatistic.reportExposure(params);
    }

    /**
     * 广点通广告展示
     */
    private void reportGdtExposure(int adType, int adResType) {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
        params.adType = "" + adType;
        params.adResType = "" + adResType;
        params.extraOne = "";
        params.adPosition = String.valueOf(AppAdPosition.Level3_Category_InterLine.getValue());
        params.extraTwo = "";
        AdUnionStatistic.reportClick(params);
    }

    /**
     * The description is trimmed, and a null one shows as empty. The book is stored in the row tag
     * so itemClick can find it.
     */
    private void bindBook(BookViewHolder holder, BaseBook book) {
        holder.nameView.setText(book.szBookName);
        holder.scoreView.setText(FormatUtil.formatScore(book.nScore));
        holder.introView.setText(book.szDesc != null ? book.szDesc.trim() : "");
        holder.authorView.setText(book.szAuthor);
        holder.popularityView.setText(FormatUtil.formatCountWithUnit(book.nPopularity) + "人气");
        holder.coverView.setImageUrl(book.szCover);
        holder.itemView.setTag(book);
        holder.itemView.setOnClickListener(itemClick);
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries without an attachment are books; a placeholder's attachment yields TT_AD.
        int type = ViewType.BOOK;
        if (getItemCount() > 0) {
            Object attachment = books.get(position).attachment;
            if (attachment != null) {
                type = (int) attachment;
            }
        }
        return type;
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {

        private BottomShadowView coverView;
        private TextView nameView;
        private TextView scoreView;
        private TextView introView;
        private TextView authorView;
        private TextView popularityView;

        public BookViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.civ_cover);
            nameView = itemView.findViewById(R.id.tv_book_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            introView = itemView.findViewById(R.id.tv_intro_desc);
            authorView = itemView.findViewById(R.id.tv_author);
            popularityView = itemView.findViewById(R.id.tv_popularity);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;
        Disposable adDisposable;
        Disposable callbackDisposable;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_top_container);
        }
    }
}
