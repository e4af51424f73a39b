/*
 * Shows a paged grid of emotions in a ViewPager, eighteen to a page in three rows of six, and
 * reports which one the user taps. Pages are created empty in instantiateItem and filled only
 * later, when onPageSelected posts a fill on the supplied handler, so setHandler must be called
 * before any page can show items. pageViews and filledPages, both keyed by page index, tie those
 * two steps together. The selected emotion and its view are kept across pages so that one tag at a
 * time marks the choice.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.emotion.entity.EmotionItem;
import com.brilano.book.ui.widget.BagLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;

public class LiveRoomEmojiPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private static int rowCount = 3;
    private static int columnCount = 6;
    private static int pageSize = rowCount * columnCount;

    private LayoutInflater inflater;
    private Context context;
    private List<EmotionItem> emotions = new ArrayList<>();
    private int itemImageSize;
    private int gifImageSize;
    int pageLimit = 5;

    private View selectedView;
    private EmotionItem selectedEmotion;
    private OnGiftSelectListener giftSelectListener;
    private int pendingReset = 0;
    Handler handler;

    private ViewGroup container;

    /**
     * Weak references let the pager's dropped page views be collected; onPageSelected then finds
     * null and skips the fill.
     */
    private Map<Integer, WeakReference<View>> pageViews = new HashMap<>();
    /**
     * Marks pages whose fill has been posted; a marked page is filled again only if it has no
     * children.
     */
    Map<Integer, Boolean> filledPages = new HashMap<>();

    public LiveRoomEmojiPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        itemImageSize = this.context.getResources().getDimensionPixelSize(R.dimen.channel_gift_grid_image_scale);
        gifImageSize = this.context.getResources().getDimensionPixelSize(R.dimen.channel_gift_grid_gif_image_scale);

        pageLimit = 5;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 为 true 时，接下来 getCount() 次 getItemPosition 返回 POSITION_NONE，使各页重新创建
     */
    public void setPendingReset(boolean value) {
        // The count comes from the emotion list held at call time, not from any list set after
        // this call.
        if (value) {
            pendingReset = getCount();
        } else {
            pendingReset = 0;
        }
    }

    public void setOnGiftSelectListener(OnGiftSelectListener listener) {
        this.giftSelectListener = listener;
    }

    public void setEmotions(List<EmotionItem> data) {
        if (data == null) {
            return;
        }
        // Copies the list so later changes to the caller's list do not change the pages; a null
        // list keeps the current emotions.
        this.emotions = new ArrayList<>(data);
    }

    @Override
    public int getCount() {
        int count = emotions.size();
        // Rounds up to whole pages: 19 emotions give (19 - 1) / 18 + 1 = 2 pages, 18 give 1, and
        // an empty list gives 0.
        return count > 0 ? (count - 1) / pageSize + 1 : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingReset > 0) {
            pendingReset--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        KLog.info("GiftItemPagerAdapter", "instantiateItem page: %d", position);

        this.container = container;
        View pageView = inflater.inflate(R.layout.gift_item_page, null);
        BagLayout page = (BagLayout) pageView;
        page.setRow(rowCount);
        page.setColumns(columnCount);
        page.setDivider(0);

        // Replaces any earlier entry for this index, so a recreated page is the one onPageSelected
        // fills later.
        pageViews.put(position, new WeakReference<>(pageView));
        container.addView(pageView);
        return pageView;
    }

    public void onPageSelected(int position) {
        KLog.info("GiftItemPagerAdapter", "onPageSelected pos=" + position);
        // Fills a page the first time it is selected, and again if it was marked but is empty, as
        // with a page recreated after a reset.
        if (filledPages.get(position) == null && pageViews.get(position) != null) {
            View pageView = pageViews.get(position).get();
            if (pageView != null) {
                schedulePageFill(position, pageView);
            }
        } else if (pageViews.get(position) != null) {
            View pageView = pageViews.get(position).get();
            if (pageView != null) {
                if (((ViewGroup) pageView).getChildCount() == 0) {
                    schedulePageFill(position, pageView);
                }
            }
        }
    }

    private void schedulePageFill(final int position, final View pageView) {
        // Without a handler nothing is posted and the page stays unmarked, so a later selection
        // tries again.
        if (handler == null) {
            return;
        }
        // Marked before the post runs, so a second selection in the meantime does not queue a
        // second fill.
        filledPages.put(position, true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page 2 starts at 2 * 18 = 36; the fill runs as a later message on the handler's
                // looper instead of inside the page-change callback.
                fillPage((BagLayout) pageView, position * pageSize, 1);
            }
        }, 1);

    }

    // size is not used: a page always holds pageSize items
    private void fillPage(BagLayout layout, int offset, int size) {
        int endIndex = pageSize + offset;
        KLog.info("GiftItemPagerAdapter", "fillPage startIndex=%d,endIndex=%d", offset, endIndex);
        layout.removeAllViews();
        // Also stops at the end of the list, so with 19 emotions the second page gets only index
        // 18.
        for (int i = offset; i < endIndex && i < emotions.size(); i++) {
            View itemView = createItemView();
            layout.addView(itemView);
            EmotionItem emotionItem = emotions.get(i);
            decorateView(itemView, emotionItem);
        }
    }

    private View createItemView() {
        View itemView = inflater.inflate(R.layout.emoji_grid_item, null);
        EmojiViewHolder viewHolder = new EmojiViewHolder();
        viewHolder.nameText = (TextView) itemView.findViewById(R.id.gift_name_tv);
        viewHolder.iconImage = (ImageView) itemView.findViewById(R.id.gift_icon_iv);
        viewHolder.selectedTag = (ImageView) itemView.findViewById(R.id.selected_tag_iv);
        itemView.setTag(viewHolder);
        // Every item shares this adapter as its click listener; onClick reads the holder from the
        // tag set above.
        itemView.setOnClickListener(this);
        return itemView;
    }

    @SuppressLint("NewApi")
    private void decorateView(View itemView, EmotionItem emotionItem) {
        KLog.debug("GiftItemPagerAdapter", "decorateView emotionItem =" + emotionItem);
        if (emotionItem == null) {
            return;
        }
        EmojiViewHolder viewHolder = (EmojiViewHolder) itemView.getTag();
        // Skips rebinding when the holder already shows this item; views fresh from createItemView
        // have no emotion, so fillPage always binds.
        if (viewHolder.emotion != emotionItem) {
            viewHolder.nameText.setText(emotionItem.emotionName);
            // showIndex counts from 1: with 3 paths, showIndex 3 takes index 2, showIndex 0 or 1
            // clamps to index 0, and showIndex 4 fails the size check so no icon is set.
            if (emotionItem.emotionPaths != null && !emotionItem.emotionPaths.isEmpty() && emotionItem.emotionPaths.size() > emotionItem.showIndex - 1) {
                int index = emotionItem.showIndex - 1;
                if (index <= 0) {
                    index = 0;
                }
                String path = emotionItem.emotionPaths.get(index);
                viewHolder.iconImage.setImageBitmap(BitmapFactory.decodeFile(path));
            }
            viewHolder.emotion = emotionItem;
            // Uses equals, so on a refilled page the item matching the selection gets the tag and
            // becomes selectedView, letting the next click hide it.
            if (emotionItem.equals(selectedEmotion)) {
                viewHolder.selectedTag.setVisibility(View.VISIBLE);
                viewHolder.selected = true;
                selectedView = itemView;
            } else {
                viewHolder.selectedTag.setVisibility(View.GONE);
                viewHolder.selected = false;
            }
        }
    }


    private void selectGift(EmotionItem emotionItem) {
        if (giftSelectListener != null) {
            // The listener runs before selectedEmotion changes, so during the callback it still
            // holds the previous choice.
            giftSelectListener.onGiftSelected(emotionItem);
        }
        selectedEmotion = emotionItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        KLog.debug("GiftItemPagerAdapter", "destroyItem position = " + position);
        container.removeView((View) object);
    }

    /**
     * 点击选中表情
     */
    @Override
    public void onClick(View view) {
        EmojiViewHolder holder = (EmojiViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        // Tapping the item already selected does nothing, so the same emotion is not reported
        // twice in a row.
        if (selectedView == view) {
            return;
        }
        selectGift(holder.emotion);
        // The new tag is shown before the old one is hidden; each holder's selected flag keeps
        // show and hide from acting twice.
        showSelectedTag(view);
        if (selectedView != null) {
            hideSelectedTag(selectedView);
        }
        selectedView = view;
    }


    private void showSelectedTag(View itemView) {
        EmojiViewHolder viewHolder = (EmojiViewHolder) itemView.getTag();
        if (viewHolder == null) {
            return;
        }
        if (viewHolder.selected) {
            return;
        }
        viewHolder.selectedTag.setVisibility(View.VISIBLE);
        viewHolder.selected = true;
    }

    private void hideSelectedTag(View itemView) {
        EmojiViewHolder viewHolder = (EmojiViewHolder) itemView.getTag();
        if (viewHolder == null) {
            return;
        }
        if (!viewHolder.selected) {
            return;
        }
        viewHolder.selectedTag.setVisibility(View.GONE);
        viewHolder.selected = false;

    }

    public int getPageIndex(int emotionIndex) {
        // Integer division: emotion index 20 lands on page 20 / 18 = 1.
        return emotionIndex / pageSize;
    }

    public int findLastSentPage() {
        if (selectedEmotion != null) {
            for (int i = 0; i < emotions.size(); i++) {
                EmotionItem emotion = emotions.get(i);
                // Matches by emotionId rather than equals, so the selection is still found after
                // the list is replaced with new objects.
                if (emotion.emotionId == selectedEmotion.emotionId) {
                    KLog.debug("GiftItemPagerAdapter", "last sent gift found, name: " + emotion.emotionName + ", position: " + i);
                    return getPageIndex(i);
                }
            }
        }
        // Page 0 when nothing is selected or the selected id is not in the list.
        return 0;
    }

    private static class EmojiViewHolder {
        TextView nameText;
        ImageView iconImage;
        ImageView selectedTag;
        boolean selected;
        EmotionItem emotion;
    }

    public interface OnGiftSelectListener {
        void onGiftSelected(EmotionItem itemInfo);

    }

    public interface OnGiftDragSendListener {
        void onGiftDragSend(EmotionItem itemInfo);
    }
}
