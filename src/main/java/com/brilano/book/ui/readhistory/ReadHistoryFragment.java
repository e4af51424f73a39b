/*
 * Hosts the reading-history list: it inflates fragment_read_history, wires a vertical RecyclerView
 * to a ReadHistoryAdapter, and lets ReadHistoryPresenter fill it. The presenter's load runs on
 * every resume and again when the user taps a non-loading state view. Results come back through
 * setReadHistoryList, showNoData or showNoNetWork, and the latter two draw into frame_layout.
 * Tapping a row routes to the reader page with that entry's book id.
 */
package com.brilano.book.ui.readhistory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.book.progress.BookReadProgress;

import java.util.List;

public class ReadHistoryFragment extends BaseFragment implements IReadHistoryView {

    private RecyclerView recyclerView;
    private ReadHistoryAdapter adapter;
    private View rootView;

    @Override
    protected MvpPresenter createPresenter() {
        return createReadHistoryPresenter();
    }

    /**
     * Overridable factory that createPresenter delegates to. The later casts of presenter in this
     * class assume the result is a ReadHistoryPresenter.
     */
    protected ReadHistoryPresenter createReadHistoryPresenter() {
        return new ReadHistoryPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_read_history, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is built here, after onCreateView has set rootView, because initRecyclerView
        // looks up the RecyclerView inside rootView.
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the history when the user comes back to this screen,
        // for example from the reader.
        if (presenter != null) {
            ((ReadHistoryPresenter) presenter).getDisposables();
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReadHistoryAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((BookReadProgress progress, int position) -> openReader(progress, position));
    }


    private static void openReader(BookReadProgress progress, int position) {
        ARouter.getInstance().build("/Home/ReaderEngine")
                .withString("bookId", progress.bookid)
                .navigation();
    }


    @Override
    public void setReadHistoryList(List<BookReadProgress> readHistoryList) {
        // Results that arrive before onViewCreated are dropped, since the adapter does not exist
        // yet.
        if (adapter != null)
            adapter.setReadHistoryList(readHistoryList);
    }

    @Override
    public void showNoData() {
        showNoData(R.drawable.icon_no_data, "暂无阅读记录", (FrameLayout) rootView.findViewById(R.id.frame_layout));
    }

    @Override
    public void showNoNetWork() {
        showNoNetWork((FrameLayout) rootView.findViewById(R.id.frame_layout));
    }

    @Override
    public void onStateViewClick(View v, int state) {
        // A tap while the loading state is shown is ignored, so a second request is not started
        // during a load.
        if (state != STATE_VIEW_STYPE_LOADING)
            ((ReadHistoryPresenter) presenter).getDisposables();
    }

}
