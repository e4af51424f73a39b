/*
 * Keeps a list of search history strings and shows one tappable row per string, with a delete icon
 * on each row and a clear-all control. In collapsed mode only the first three rows are visible,
 * and a toggle appears when there are more; expanded mode shows every row and the clear-all
 * control. The list and the row container are kept in the same order, which deletion relies on,
 * and deletion and clear-all also update SearchHistoryStore.
 */
package com.brilano.book.liveroom.ui.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.read.base.R;
import com.brilano.book.ui.search.SearchHistoryStore;
import com.brilano.book.ui.search.inter.IHistoryClick;

import java.util.ArrayList;
import java.util.List;

public class RoomHistoryView extends LinearLayout {

    private LayoutInflater inflater;

    private LinearLayout historyContainer;

    private TextView clearAllView;

    private LinearLayout expandShrinkView;

    /**
     * This flag survives setData, so reloading the list keeps the current mode.
     */
    private boolean expanded = false;

    private IHistoryClick listener;

    /**
     * Entry i here belongs to child view i of historyContainer.
     */
    List<String> history = new ArrayList<>();

    public RoomHistoryView(Context context) {
        super(context);
        init(context);
    }

    public RoomHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnHistoryItem(IHistoryClick listener) {
        this.listener = listener;
    }


    private void clearHistory(){
        if (historyContainer.getChildCount() > 0) {
            historyContainer.removeAllViews();
        }
        // The whole view hides once its rows are gone, and the stored history is wiped along with
        // the rows.
        setVisibility(View.GONE);
        //清除历史记录数据
        SearchHistoryStore.INSTANCE.clearAll();
    }

    private void expand(){
        clearAllView.setVisibility(View.VISIBLE);
        expandShrinkView.setVisibility(View.GONE);
        expanded = true;
        //展示所有view
        if (historyContainer.getChildCount() > 0) {
            for (int i = 0; i < historyContainer.getChildCount(); i++) {
                View itemView = historyContainer.getChildAt(i);
                if (itemView != null) {
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void collapse(){
        expanded = false;
        clearAllView.setVisibility(View.GONE);
        // Example: with five entries, rows 0 to 2 stay visible, rows 3 and 4 are gone and the
        // toggle shows; with three or fewer nothing is hidden, so the toggle is hidden too.
        if (history.size() <= 3) {
            expandShrinkView.setVisibility(View.GONE);
        } else {
            expandShrinkView.setVisibility(View.VISIBLE);
        }
        //展示前三个，其他隐藏
        if (historyContainer.getChildCount() > 0) {
            for (int i = 0; i < historyContainer.getChildCount(); i++) {
                View itemView = historyContainer.getChildAt(i);
                if (itemView != null) {
                    if (i < 3) {
                        itemView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void init(Context context) {
        inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and then added as this layout's only child, so
        // the three lookups below search that inflated tree.
        View v = inflater.inflate(R.layout.history_view, null);

        historyContainer = v.findViewById(R.id.history_ll);
        clearAllView = v.findViewById(R.id.clear_all_tv);
        expandShrinkView = v.findViewById(R.id.expand_shrink_ll);

        clearAllView.setOnClickListener(this::onClearAllClick);

        expandShrinkView.setOnClickListener(this::onExpandShrinkClick);
        addView(v);
    }

    private void onClearAllClick(View v) {
        clearHistory();

    }

    private void onExpandShrinkClick(View v) {
        if (expanded) {
            //展开状态，expanded为true，要收起
            collapse();
        } else {
            //收起状态，expanded为false，要全部展开
            expand();
        }
    }


    public void setData(List<String> data) {
        // A null list leaves the current rows as they are, an empty list hides the whole view, and
        // null strings are dropped.
        if (data == null) {
            return;
        }
        history.clear();
        historyContainer.removeAllViews();
        if (data != null) {
            for (String item : data) {
                if (item != null) {
                    history.add(item);
                }
            }
        }

        if (history.size() > 0) {
            setVisibility(View.VISIBLE);
            for (String info : history) {
                addHistoryItem(info);
            }
            // Rows are rebuilt all visible, so the current mode is applied again to hide rows past
            // the third when collapsed.
            if (expanded) {
                expand();
            } else {
                collapse();
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Adds only a row, not an entry in history; setData adds the string to history first, and the
     * two must stay in step for deletion to remove the right row.
     */
    public void addHistoryItem(String content) {
        if (content != null) {
            View v = inflater.inflate(R.layout.search_room_history_item, null);
            TextView contentTv = v.findViewById(R.id.content_tv);
            ImageView clearIv = v.findViewById(R.id.clear_iv);
            contentTv.setText(content);
            clearIv.setTag(content);
            // Both the row and its delete icon carry the content string as their tag, which the
            // click handlers read back as the entry's key.
            v.setTag(content);
            clearIv.setOnClickListener(this::onItemDeleteClick);
            //添加到历史容器
            historyContainer.addView(v);
            v.setOnClickListener(this::onItemClick);
        }

    }


    private void onItemDeleteClick(View v) {
        //删除view、list和记录
        if (v.getTag() != null) {
            String id = (String) v.getTag();
            // indexOf and remove(Object) both act on the first equal string, so with duplicates
            // the list entry and the child at the same index are removed together.
            int pos = history.indexOf(id);
            if (pos != -1) {
                history.remove(id);
                historyContainer.removeViewAt(pos);
                // Applying the mode again updates the limit: four collapsed entries minus one
                // leaves three, so all of them show and the toggle hides.
                if (expanded) {
                    expand();
                } else {
                    collapse();
                }
                SearchHistoryStore.INSTANCE.remove(id);
            }
            //没有一条数据时，就要隐藏整个view
            if (history.size() == 0) {
                setVisibility(View.GONE);
            }
        }
    }

    private void onItemClick(View v) {
        if (v.getTag() != null) {
            String id = (String) v.getTag();
            if (listener != null) {
                // Taps do nothing until a listener is set through setOnHistoryItem.
                listener.onHistoryItem(id);
            }
        }
    }
}
