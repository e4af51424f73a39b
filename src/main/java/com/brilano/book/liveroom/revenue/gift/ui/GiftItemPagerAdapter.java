/*
 * Lays a flat gift list out as ViewPager pages of 2 x 4 grids. instantiateItem creates empty grid
 * pages and stores them by page index through weak references. loadPage fills a page later by
 * posting to the host's Handler. The adapter keeps one selected gift and the view that shows its
 * tag, updating both when an item is clicked. setRefreshPending makes the next
 * notifyDataSetChanged recreate the existing pages, and getSelectedPage finds the selected gift's
 * page by propsId.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.ui.widget.BagLayout;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

/**
 * 礼物item PagerAdapter
 */
public class GiftItemPagerAdapter extends PagerAdapter implements View.OnClickListener {


    private Context context;
    /**
     * Must be set before loadPage, since without it no page is ever filled.
     */
    Handler handler;
    private int itemImageSize;
    private int gifImageSize;
    private List<GiftInfo> gifts = new ArrayList<>();

    private LayoutInflater inflater;
    private View selectedView;
    private GiftInfo selectedGift;
    private OnGiftSelectListener selectListener;


    private ViewGroup container;

    private static int ROWS = 2;
    private static int COLUMNS = 4;

    /**
     * 8 gifts per page, and this number drives both page counting and the fill ranges.
     */
    private static int ITEMS_PER_PAGE = ROWS * COLUMNS;

    int pageLimit = 5;



    /**
     * How many upcoming getItemPosition calls still return POSITION_NONE.
     */
    private int pendingRefreshCount = 0;
    /**
     * Weak references, so a destroyed page can drop out of this map.
     */
    private Map<Integer, WeakReference<View>> pageViews = new HashMap<>();

    /**
     * Pages already scheduled for filling; entries are only ever added, never removed.
     */
    Map<Integer, Boolean> pageFilled = new HashMap<Integer, Boolean>();


    /**
     * Stored as each item view's tag; gift tells whether the item is already bound, and selected
     * tracks whether the tag overlay is showing.
     */
    private static class GiftViewHolder {
        TextView nameView;
        TextView moneyView;
        ImageView iconView;
        ImageView tagView;
        boolean selected;
        GiftInfo gift;
    }

    public interface OnGiftSelectListener {
        void onGiftSelected(GiftInfo giftItem);
    }

    public interface OnGiftDragSendListener {
        void onGiftDragSend(GiftInfo giftItem);
    }

    public GiftItemPagerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemImageSize = context.getResources().getDimensionPixelSize(R.dimen.channel_gift_grid_image_scale);
        this.gifImageSize = context.getResources().getDimensionPixelSize(R.dimen.channel_gift_grid_gif_image_scale);
        pageLimit = 5;

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSelectListener(OnGiftSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 刷新adapter的作用：告知所有page销毁，再通知重新创建view实例
     */
    public void setRefreshPending(boolean refresh) {
        // Example: with 3 current pages, the next 3 getItemPosition calls return POSITION_NONE.
        if (refresh) {
            pendingRefreshCount = getCount();
        } else {
            pendingRefreshCount = 0;
        }
    }

    public void setGifts(List<GiftInfo> gifts) {
        if (gifts == null) {
            return;
        }
        // The list is copied, and the first gift is selected only when nothing is selected yet, so
        // an earlier selection survives a refresh.
        this.gifts = new ArrayList<>(gifts);

        if (this.gifts.size() > 0) {
            if (selectedGift == null) {
                selectGift(this.gifts.get(0));
            }
        }
    }

    @Override
    public int getCount() {
        // Ceiling of size / 8: 0 gifts give 0 pages, 8 give 1, 9 give 2 and 17 give 3.
        int count = gifts.size();
        if (count > 0) {
            count -= 1;
            return count / ITEMS_PER_PAGE + 1;
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int page) {
        KLog.info("GiftItemPagerAdapter", "instantiateItem page: %d", page);
        this.container = container;

        View view = inflater.inflate(R.layout.gift_item_page, null);
        BagLayout mPageGifts = (BagLayout) view;
        mPageGifts.setRow(ROWS);
        mPageGifts.setColumns(COLUMNS);
        mPageGifts.setDivider(0);

        pageViews.put(page, new WeakReference<>(view));
        container.addView(view);
        return view;
    }

    public void loadPage(final int page) {
        KLog.info("GiftItemPagerAdapter", "onPageSelected pos=" + page);

        // A first visit schedules a fill. Later visits refill only an empty view, such as a page
        // recreated after a refresh while pageFilled still holds its entry.
        if (pageFilled.get(page) == null && pageViews.get(page) != null) {
            View view = pageViews.get(page).get();
            if (view != null) {
                scheduleFillPage(page, view);
            }
        } else if (pageViews.get(page) != null) {
            View view = pageViews.get(page).get();
            if (view != null) {
                if (((ViewGroup) view).getChildCount() == 0) {

                    // 页面没有子view时，重新加载该页的礼物数据，以免显示空白
                    scheduleFillPage(page, view);
                }

            }
        }
    }

    private void scheduleFillPage(final int page, final View pageView) {
        if (handler != null) {
            // The page is marked before the post; with no handler it stays unmarked, so a later
            // loadPage tries again.
            pageFilled.put(page, true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: page 2 covers gift indexes 16 through 23.
                    fillPage((BagLayout) pageView, page * ITEMS_PER_PAGE, 1);
                }
            }, 1);
        }
    }


    private void fillPage(BagLayout mPageGifts, int startIndex, int retryTime) {
        int endIndex = startIndex + ITEMS_PER_PAGE;
        KLog.info("GiftItemPagerAdapter", "fillPage startIndex=%d,endIndex=%d", startIndex, endIndex);
        // Old items are cleared first; the last page can hold fewer than 8.
        mPageGifts.removeAllViews();
        for (int index = startIndex; index < endIndex && index < this.gifts.size(); index++) {
            View giftItemView = createGiftItemView();
            mPageGifts.addView(giftItemView);
            bindGiftItem(giftItemView, gifts.get(index));
        }
    }

    private View createGiftItemView() {
        View itemView = inflater.inflate(R.layout.gift_grid_item, null);

        GiftViewHolder holder = new GiftViewHolder();
        holder.nameView = (TextView) itemView.findViewById(R.id.gift_name_tv);
        holder.moneyView = (TextView) itemView.findViewById(R.id.gift_money_tv);
        holder.iconView = (ImageView) itemView.findViewById(R.id.gift_icon_iv);
        holder.tagView = (ImageView) itemView.findViewById(R.id.selected_tag_iv);

        itemView.setTag(holder);
        // A single adapter-wide listener handles every item and finds the gift through the tag.
        itemView.setOnClickListener(this);
        return itemView;
    }

    @SuppressLint("NewApi")
    private void bindGiftItem(View itemView, GiftInfo giftItem) {
        KLog.debug("GiftItemPagerAdapter", "decorateView giftItem =" + giftItem);
        // Binding is skipped when the holder already shows this same gift object. The price shown
        // comes from the first pricing entry, and a gift equal to the selection shows its tag and
        // becomes selectedView.
        if (giftItem == null) return;

        GiftViewHolder holder = (GiftViewHolder) itemView.getTag();
        if (holder.gift != giftItem) {
            holder.nameView.setText(giftItem.name);
            Axis.INSTANCE.getService(IImageloaderService.class)
                    .with(context)
                    .asDrawable()
                    .load(giftItem.staticIcon)
                    .into(holder.iconView);

            holder.gift = giftItem;
            holder.moneyView.setText(giftItem.pricingList.get(0).currencyAmount + "");
            if (giftItem.equals(selectedGift)) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.selected = true;
                this.selectedView = itemView;
            } else {
                holder.tagView.setVisibility(View.GONE);
                holder.selected = false;
            }
        }

    }

    private void selectGift(GiftInfo giftItem) {
        if (selectListener != null) {
            // The listener hears about the new gift before selectedGift is updated.
            selectListener.onGiftSelected(giftItem);
        }
        this.selectedGift = giftItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        KLog.debug("GiftItemPagerAdapter", "destroyItem position = " + position);
        container.removeView((View) object);
    }


    public GiftInfo getSelectedGift() {
        return selectedGift;
    }

    @Override
    public void onClick(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder == null) {
            return;
        }

        // Clicking the selected view again does nothing; otherwise the new view is marked before
        // the old one is unmarked.
        if (selectedView == view) {
            return;
        }

        selectGift(holder.gift);
        markSelected(view);
        if (selectedView != null) {
            unmarkSelected(selectedView);
        }
        selectedView = view;
    }

    private void markSelected(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder == null) {
            return;
        }

        if (holder.selected) {
            return;
        }
        holder.tagView.setVisibility(View.VISIBLE);
        holder.selected = true;
    }

    private void unmarkSelected(View view) {
        GiftViewHolder holder = (GiftViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        if (!holder.selected) {
            return;
        }

        holder.tagView.setVisibility(View.GONE);
        holder.selected = false;
    }

    public int pageOf(int position) {
        return position / ITEMS_PER_PAGE;
    }

    /**
     * Matches on propsId rather than on the object, so the selection is still found in a fresh
     * list. Example: a match at index 10 gives page 1, and no match gives 0.
     */
    public int getSelectedPage() {
        if (selectedGift != null) {
            for (int index = 0; index < gifts.size(); index++) {
                GiftInfo giftItem = gifts.get(index);
                if (giftItem.propsId == selectedGift.propsId) {
                    KLog.debug("GiftItemPagerAdapter",
                            "last sent gift found, name: " + giftItem.name +
                                    ", position: " + index);
                    return pageOf(index);
                }
            }
        }
        return 0;
    }
}
