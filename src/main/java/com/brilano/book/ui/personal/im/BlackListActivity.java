/*
 * Shows the user's blacklist in a vertical list with swipe-to-refresh and a count label. onCreate
 * binds the views, then refreshBlackList pulls the current queue from the presenter. It hands the
 * queue to the adapter and switches between the list and an empty-state view. refreshCount handles
 * a single removal: the adapter drops the user and returns the remaining count, which drives the
 * same label and empty-state switch.
 */
package com.brilano.book.ui.personal.im;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.personal.im.adapter.BlackListAdapter;
import com.brilano.book.ui.personal.im.presenter.BlackListPresenter;

import java.util.concurrent.ConcurrentLinkedQueue;

@Route(path = "/AppPersonal/Im_My_Blacklist")
public class BlackListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView backButton;

    private TextView countView;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private FrameLayout contentLayout;

    /**
     * Built when the field is initialised, with this activity passed in, so it already exists when
     * onCreate attaches it to the RecyclerView.
     */
    public BlackListAdapter adapter = new BlackListAdapter(this);

    @Override
    protected MvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton = (ImageView) findViewById(R.id.iv_back);
        countView = (TextView) findViewById(R.id.tv_count);
        // Hidden from the start, but refreshBlackList and refreshCount still write the count into
        // it.
        countView.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        contentLayout = (FrameLayout) findViewById(R.id.ll_content);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once because the reload below gets its queue back directly
                // from the presenter, not through a callback.
                refreshLayout.setRefreshing(false);
                refreshBlackList();
            }
        });
        refreshBlackList();
    }

    private void refreshBlackList() {
        // A null queue and an empty queue both lead to the empty state with the label set to "0".
        // The adapter receives the queue unchanged in every case.
        ConcurrentLinkedQueue items = ((BlackListPresenter) presenter).getBlackList();
        adapter.setData(items);
        if (items != null && items.size() > 0) {
            this.hideStateView(contentLayout);
            countView.setText("" + items.size());
        } else {
            countView.setText("0");
            this.showNoData(R.drawable.im_conversation_empty, "黑名单为空", contentLayout);
        }
    }

    /**
     * Example: with three blocked users, removing one makes removeUser return 2, so the label
     * reads 2 and the list stays. Removing the last one returns 0 and brings back the empty state.
     */
    public void refreshCount(long fromUid) {
        int count = adapter.removeUser(fromUid);
        countView.setText("" + count);
        if (count > 0) {
            this.hideStateView(contentLayout);
        } else {
            this.showNoData(R.drawable.im_conversation_empty, "黑名单为空", contentLayout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public BlackListPresenter getBlackListPresenter() {
        return (BlackListPresenter) presenter;
    }


    protected BlackListPresenter createPresenter() {
        return new BlackListPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_blacklist;
    }
}
