package com.brilano.book.ui.reader.widget.chapterlist;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.ui.setting.TouchProgressView;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.ScreenUtils;
import com.brilano.book.utils.StringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;

import tv.athena.klog.api.KLog;

/**
 * Chapter list with a slider pinned to the end edge. Chapters are loaded in windows; prefetching
 * and slider drags ask the listeners for earlier or later windows.
 */
public class ChapterListView {


    /**
     * Chapter ids are also parsed as numbers and used as chapter indices for slider progress.
     */
    private ArrayList<AbstractMap.SimpleEntry<String, String>> chapters; // <ChapterId, ChapterName>
    private ItemOnClick itemClickListener;
    private GetNextData nextDataListener;
    private GetPreData preDataListener;
    private TouchProgressView progressView;
    private ChapterAdapter adapter;

    private String selectedChapterId = null;            //The chapterId of the currently selected chapter is displayed in a different color than the other items
    private int currentIndex = -1;                      //The first element index that can be seen in the current list, -1 until the list has scrolled
    /**
     * Fixed at 10 rather than measured. It sets the progress denominator and the scroll target for
     * the list end.
     */
    private int visibleCount = 10;                      // Number of items that can be seen in the list

    private int totalChapterCount = 0;                  //Total number of chapters in this book

    private boolean isDragging = false;                 //Whether the slider is being dragged
    private float preProgress = 0f;                     //Last slider drag progress value
    private long lastDragEndTime = 0;                   //Last time the finger left the slider

    //Direction and chapter index of the pending scroll after the slider asked for more data.
    // Key value indicates the direction of movement, with 1 indicating upwards (to the top of the list) and 2 indicating downwards.
    // Value is the chapter index: 0 when the direction is up, the list size when the direction is down.
    private AbstractMap.SimpleEntry<Integer, Integer> pendingDirection;

    private int textColor;

    private FrameLayout rootLayout;
    private RecyclerView recyclerView;

    private Context context;

    //Each item of the category recyclerview
    private class ChapterViewHolder extends RecyclerView.ViewHolder{
        String chapterId;
        TextView titleView;
        ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.contents_list_tv);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so the click listener must be set before items
                    // are clickable.
                    itemClickListener.onClick(ChapterViewHolder.this.chapterId);
                }
            });
        }
    }

    //Category recyclerview's adapter
    private class ChapterAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindChapterHolder((ChapterViewHolder)holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createChapterHolder(parent, viewType);
        }

        @NonNull
        public ChapterViewHolder createChapterHolder(@NonNull ViewGroup parent,int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_contents_list,parent,false);
            return new ChapterViewHolder(view);
        }

        public void bindChapterHolder(@NonNull ChapterViewHolder holder, int position) {
            holder.chapterId = chapters.get(position).getKey();
            holder.titleView.setText(chapters.get(position).getValue());
            // chapterId must be non-null; selectedChapterId may be null.
            if(holder.chapterId.equals(selectedChapterId)){ //If the current chapter is being read, the font display is highlighted
                holder.titleView.setTextColor(Color.parseColor("#FFFF6B2D"));
            }else{
                holder.titleView.setTextColor(textColor);
            }

            // Load new chapter data ahead of time, when binding the item 5 places before either end of the list
            if(position == chapters.size()-5){
                if(nextDataListener != null && !isDragging){
                    nextDataListener.nextData(chapters.get(chapters.size()-1).getKey());
                }
            }
            if(preDataListener != null){
                // Likewise, binding index 5 requests chapters before the first id.
                if(position == 5 && !isDragging){
                    preDataListener.preData(chapters.get(0).getKey());
                }
            }
        }

        @Override
        public int getItemCount() {
            return (chapters == null) ? 0 : chapters.size();
        }
    }

    public ChapterListView(Context context) {
        this.context = context;
        textColor = context.getResources().getColor(R.color.read_bar_content_color);

        rootLayout = new FrameLayout(context);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ChapterListItemDecoration());
        recyclerView.setVerticalScrollBarEnabled(true);

        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(recyclerView,rlp);

        adapter = new ChapterAdapter();
        recyclerView.setAdapter(adapter);

        // The adapter is attached before the list is created; getItemCount reports 0 while it is
        // null.
        chapters = new ArrayList<>();

        progressView = new TouchProgressView(context);
        FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(
                ScreenUtils.dpToPx(context, 14.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        // The 14dp slider overlays the list at the end edge.
        plp.gravity = Gravity.END;
        rootLayout.addView(progressView,plp);

        setupListeners();
    }

    /**
     * Set up a listener for item click events and respond to the item click events
     */
    public ChapterListView setItemClickListener(ItemOnClick listener) {
        this.itemClickListener = listener;
        return this;
    }


    /**
     * Set the currently selected chapter chapterId
     * @param currentChapterId Currently selected chapterId
     */
    public ChapterListView setSelectedChapter(String currentChapterId) {
        this.selectedChapterId = currentChapterId;
        return this;
    }

    /**
     * Scroll to the specified location in the list
     * @param chapterIndex list index
     */
    public ChapterListView scrollToChapter(int chapterIndex){
        try {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // An offset of 0 puts the item at the top edge.
            manager.scrollToPositionWithOffset(chapterIndex,0);
        }catch (Throwable e){
            // Any failure while scrolling is logged, not thrown.
            KLog.error("ChapterListView",
                "scrollToReadChapter: error, " + e.getMessage() + ", position=" + chapterIndex + ", adapter size=" + adapter.getItemCount());
        }
        return this;
    }

    /**
     * Set category chapter lists
     */
    public ChapterListView setChapters(ArrayList<AbstractMap.SimpleEntry<String, String>> chapters) {
        this.chapters.clear();
        // The entries are copied; the caller's list is not kept. The adapter is not notified, so
        // call notifyDataChanged or onItemsInserted afterwards.
        this.chapters.addAll(chapters);
        return this;
    }

    /**
     * Used when a new state of categorized chapter information is given
     */
    public void notifyDataChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Notify that data items have been inserted.
     */
    public void onItemsInserted(int positionStart, int itemCount) {
        if(adapter != null){
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * Set text color
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Rebinds every item so the new colour applies.
        notifyDataChanged();
    }

    public View getRootView(){
        return rootLayout;
    }

    public void setupListeners() {
        if (progressView == null || recyclerView == null) {
            return;
        }

        // Replaces any earlier scroll listener, so calling setupListeners again does not stack
        // listeners.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isDragging) {
                    // While the slider is being dragged, the list position does not update the slider.
                    KLog.debug("ChapterListView", "scrollToReadChapter: mIsDragging=" + isDragging);
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    currentIndex = linearLayoutManager.findFirstVisibleItemPosition();
                }
                // Index 0 is excluded, so reaching the very top does not move the slider. Progress
                // is the first visible chapter id over (total − visibleCount); for example, id 45
                // with 100 chapters gives 45 / 90.
                if (currentIndex > 0 && currentIndex < FP.size(chapters) && totalChapterCount > visibleCount) {
                    String chapterId = chapters.get(currentIndex).getKey();
                    float posProgress = StringUtils.toNumber(chapterId) / (totalChapterCount - visibleCount);
                    KLog.debug("ChapterListView", "scrollToReadChapter: chapterId=" + chapterId + "\uff0c total=" + totalChapterCount + ", posProgress=" + posProgress);
                    progressView.setProgress(posProgress);
                }
            }
        });

        progressView.setOnEventChangeListener(new TouchProgressView.OnEventChangeListener() {
            @Override
            public void onFingerPressed() {
                KLog.debug("ChapterListView", "onFingerPressed: ");
            }

            @Override
            public void onFingerUp() {
                KLog.debug("ChapterListView", "onFingerUp: ");
            }

            @Override
            public void onDragEvent(boolean isDragging) {
                KLog.debug("ChapterListView", "onDragEvent:  isDragging = " + isDragging);
                // This flag also pauses prefetching and stops list scrolling from moving the
                // slider.
                ChapterListView.this.isDragging = isDragging;
                if (!isDragging) {
                    //Time the finger left the slider
                    lastDragEndTime = System.currentTimeMillis();
                } else {
                    // Reset to 0 during a drag, so scrollToDraggedChapter relies on isDragging
                    // until the finger lifts.
                    lastDragEndTime = 0;
                }
            }

            @Override
            public void onProgressChanged(float progress) {
                KLog.debug("ChapterListView", "onProgressChanged: mPreProgress = " + preProgress + ", progress = " + progress);
                // Drags are ignored until setReadProgress supplies a total.
                if (totalChapterCount == 0) {
                    return;
                }
                // For example, 200 chapters at progress 0.3 give a target of 60.
                int toChapterIdx = (int) (totalChapterCount * progress);
                toChapterIdx = toChapterIdx > 0 ? (toChapterIdx > toChapterIdx ? totalChapterCount : toChapterIdx) : 0;
                boolean isLoaded = false;
                int existIdx = 0;
                for (int i = 0; i < FP.size(chapters); i++) {
                    // The target is matched against ids parsed as ints, so ids stand for chapter
                    // indices. If several ids match, the last one wins.
                    if (toChapterIdx == StringUtils.toInt(chapters.get(i).getKey())) {
                        isLoaded = true;
                        existIdx = i;
                    }
                }
                KLog.debug("ChapterListView", "onProgressChanged: toChapterIdx=%d, isLoaded=%s, existIdx=%d", toChapterIdx, isLoaded, existIdx);
                if (!isLoaded) {  // The destination chapter is not loaded, request data in the drag direction

                    // Dragging toward lower progress requests earlier chapters; any other
                    // movement, including equal progress, requests later ones.
                    if (progress < preProgress && preDataListener != null && FP.size(chapters) > 0) {
                        pendingDirection = new AbstractMap.SimpleEntry<>(1, 0);
                        String chapterId = chapters.get(0).getKey();
                        KLog.debug("ChapterListView", "onProgressChanged: down to up, -> chapterId=" + chapterId);
                        preDataListener.preData(chapterId);
                    } else {
                        if (nextDataListener != null && FP.size(chapters) > 0) {
                            // Records the list size before the new chapters arrive.
                            pendingDirection = new AbstractMap.SimpleEntry<>(2, FP.size(chapters));
                            String chapterId = chapters.get(FP.size(chapters)-1).getKey();
                            KLog.debug("ChapterListView", "onProgressChanged: up to down, -> chapterId=" + chapterId);
                            nextDataListener.nextData(chapterId);
                        }
                    }
                } else {
                    scrollToChapter(existIdx);
                }
                // Updated on every event once a total is known, so direction is judged against the
                // previous event.
                preProgress = progress;
            }
        });

    }

    /**
     * Set reading progress
     */
    public void setReadProgress(int hasRead, int total){
        totalChapterCount = total;
        // Float division. A total of 0 gives Infinity, or NaN when hasRead is also 0.
        float progress = Float.valueOf(hasRead) / total;
        if(progressView != null){
            progressView.setProgress(progress);
        }
        KLog.debug("ChapterListView", "setReadProgress: hasRead = " + hasRead + ", totalChapterCount=" + total + ", progress=" + progress);
    }

    /**
     * After the slider requested more data, scroll the list to the start or end according to the pending direction.
     */
    public ChapterListView scrollToDraggedChapter() {
        KLog.debug("ChapterListView", "makeDragScrollToChapter: timeGap=" + (System.currentTimeMillis() - lastDragEndTime)
                + ", mIsDragging=" + isDragging);
        if (pendingDirection == null) {
            return this;
        }
        // Only within 1000ms after the finger left the slider, or while the slider is still being dragged
        if (System.currentTimeMillis() - lastDragEndTime < 1000 || isDragging) {
            int direction = pendingDirection.getKey();
            // The stored index is only logged; the scroll target is recomputed below.
            int chapterIdx = pendingDirection.getValue();
            KLog.debug("ChapterListView", "makeDragScrollToChapter: listSize = " + FP.size(chapters)
                    + ", direction=" + direction + "\uff0c chapterIdx=" + chapterIdx);
            if (direction == 1) {
                scrollToChapter(0);
            } else {
                // Scrolls so the last visibleCount items are visible; for example, 120 items
                // scroll to index 110.
                scrollToChapter(FP.size(chapters) - visibleCount);
            }
        }
        return this;
    }

    public void setPreDataListener(GetPreData preDataListener) {
        this.preDataListener = preDataListener;
    }

    public void setNextDataListener(GetNextData nextDataListener) {
        this.nextDataListener = nextDataListener;
    }


    public interface ItemOnClick {
        /**
         * Handler for item click events
         * @param chapterId Id of the clicked chapter
         */
        void onClick(String chapterId);
    }

    public interface GetNextData {
        /**
         * Load the chapter list of the next section
         * @param chapterId Id of the last loaded chapter
         */
        void nextData(String chapterId);
    }

    public interface GetPreData{
        /**
         * Load the chapter list of the previous section
         * @param chapterId Id of the first loaded chapter
         */
        void preData(String chapterId);
    }
}
