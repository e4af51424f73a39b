/*
 * Shows saved search records as a list of rows that can be collapsed to the first three or fully
 * expanded. setData rebuilds both the records list and the row views in the same order, and
 * onRemoveItemClick relies on that: a record's index in records is also the index of its row. The
 * expanded flag survives data reloads, so each rebuild or removal re-applies the current collapsed
 * or expanded visibility. Removing one row or clearing all also deletes the matching data through
 * SearchRepository, and the whole view hides itself once nothing is left.
 */
package com.brilano.book.ui.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.search.SearchRecord;
import com.brilano.book.core.search.SearchRepository;
import com.brilano.book.ui.search.inter.IHistoryClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录View
 */
public class HistoryView extends LinearLayout {

    private LinearLayout historyContainer;
    private TextView clearAllView;
    private LinearLayout expandShrinkView;

    /**
     * Kept across setData calls, so a reload keeps whichever mode the user last chose.
     */
    private boolean expanded = false;
    List<SearchRecord> records = new ArrayList<>();
    private LayoutInflater inflater;
    private IHistoryClick historyClickListener;

    public HistoryView(Context context) {
        super(context);
        initView(context);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnHistoryItem(IHistoryClick listener) {
        this.historyClickListener = listener;
    }

    /**
     * 清空数据, 背后删除
     */
    private void clearAllHistory() {
        // remove all views
        if (historyContainer.getChildCount() > 0) {
            historyContainer.removeAllViews();
        }
        // Only the rows and the view's own visibility are reset here; the stored data is removed
        // by the repository call that follows.
        setVisibility(View.GONE);
        SearchRepository.INSTANCE.deleteAllSearchRecord();
    }

    /**
     * 显示全部的历史
     */
    private void showAllItems() {
        // The clear-all action is offered only in expanded mode, and the toggle is hidden because
        // there is nothing more to show.
        clearAllView.setVisibility(View.VISIBLE);
        expandShrinkView.setVisibility(View.GONE);
        expanded = true;

        if (historyContainer.getChildCount() > 0) {
            for (int i = 0; i < historyContainer.getChildCount(); i++) {
                var v = historyContainer.getChildAt(i);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 收起, 只显示3个
     */
    private void collapseItems() {
        expanded = false;
        clearAllView.setVisibility(View.GONE);
        // The toggle appears only when rows are hidden; for example, 5 records leave rows 0 to 2
        // visible, rows 3 and 4 gone, and the toggle shown, while 3 records show all rows and no
        // toggle.
        if (records.size() <= 3) {
            expandShrinkView.setVisibility(View.GONE);
        } else {
            expandShrinkView.setVisibility(View.VISIBLE);
        }

        if (historyContainer.getChildCount() > 0) {
            for (int i = 0; i < historyContainer.getChildCount(); i++) {
                var v = historyContainer.getChildAt(i);
                if (v != null) {
                    if (i < 3) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added as this layout's only direct child, so every
        // row lives inside historyContainer.
        var v = inflater.inflate(R.layout.history_view, null);
        historyContainer = v.findViewById(R.id.history_ll);
        clearAllView = v.findViewById(R.id.clear_all_tv);
        expandShrinkView = v.findViewById(R.id.expand_shrink_ll);

        clearAllView.setOnClickListener(v1 -> {
            onClearAllClick(v1);
        });
        expandShrinkView.setOnClickListener(v1 -> {
            onExpandShrinkClick(v1);
        });

        addView(v);
    }

    private void onClearAllClick(View v) {
        clearAllHistory();
    }

    private void onExpandShrinkClick(View v) {
        if (expanded) { // 收起
            collapseItems();
        } else { // 展开
            showAllItems();
        }
    }

    /**
     * 设置历史记录数据
     */
    public void setData(List<SearchRecord> data) {
        // A null list leaves the current rows as they are; an empty list hides the whole view.
        if (data == null) return;
        records.clear();
        historyContainer.removeAllViews();
        if (data != null) {
            records.addAll(data);
        }
        if (records.size() > 0) {
            setVisibility(View.VISIBLE);
            for (var record : records) {
                addHistoryItem(record);
            }

            // Re-applies the saved mode because the freshly added rows are all visible by default.
            if (expanded) { // 展开了
                showAllItems();
            } else {
                collapseItems();
            }

        } else {
            // 数据为空, 隐藏
            setVisibility(View.GONE);
        }
    }

    /**
     * 添加历史记录Item
     */
    public void addHistoryItem(SearchRecord record) {
        if (record == null) return;
        // Each row carries its SearchRecord as a tag on both the row and its delete icon, so the
        // click handlers can recover the record without a position lookup.
        var item = inflater.inflate(R.layout.search_history_item, null);
        var contentView = (TextView) item.findViewById(com.read.base.R.id.content_tv);
        var clearIv = (ImageView) item.findViewById(R.id.clear_iv);

        contentView.setText(record.keyWords);
        clearIv.setTag(record);
        item.setTag(record);
        clearIv.setOnClickListener(v -> {
            onRemoveItemClick(v);
        });

        historyContainer.addView(item);

        item.setOnClickListener(v -> {
            onHistoryItemClick(v);
        });
    }

    /**
     * 清除某个历史
     */
    private void onRemoveItemClick(View item) {
        if (item.getTag() != null) {
            var record = (SearchRecord) item.getTag();
            // The removed row is found by the record's position in records, which matches the row
            // order built by setData.
            var index = records.indexOf(record);
            if (index != -1) {
                records.remove(record);
                historyContainer.removeViewAt(index);
                // Re-applying the mode lets the next hidden row move into the first three when
                // collapsed; with 5 rows and row 1 removed, rows 0 to 2 stay visible and the
                // toggle remains because 4 are left.
                if (expanded) { // 展开了
                    showAllItems();
                } else {
                    collapseItems();
                }
                // Stored data is deleted only after the record was found and removed from the list
                // and the layout.
                SearchRepository.INSTANCE.deleteSearchRecord(record);
            }

            if (records.size() == 0) {
                setVisibility(View.GONE);
            }
        }
    }

    private void onHistoryItemClick(View item) {
        if (item.getTag() != null) {
            var record = (SearchRecord) item.getTag();
            if (historyClickListener != null) {
                historyClickListener.onHistoryItem(record.keyWords);
            }
        }
    }
}
