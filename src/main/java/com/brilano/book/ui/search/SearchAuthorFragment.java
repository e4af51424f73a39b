/*
 * Lists an author's books one page at a time; the host SearchAuthorResultActivity supplies the
 * author through its public keyword field. The first page is requested from onActivityCreated at
 * offset 0. Pull-to-refresh is off, and each load-more asks for the next page at an offset equal
 * to the number of books already shown. showAuthorResults appends each page that arrives and tells
 * the refresh layout whether paging may go on. Tapping a book opens its intro page by id.
 */
package com.brilano.book.ui.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.search.SearchAuthorResultItem;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.search.adapter.SearchAuthorResultAdapter;
import com.brilano.book.ui.search.presenter.SearchAuthorPresenter;
import com.brilano.book.ui.widget.SafeLinearLayoutManager;
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout;

import java.util.List;

/**
 * The books of the author its SearchAuthorResultActivity names, PAGE_SIZE a page; a book opens
 * its intro page.
 */
public class SearchAuthorFragment extends BaseFragment {

    /**
     * Both the page size asked for and the threshold for the last page: any page shorter than this
     * ends the paging.
     */
    private static final int PAGE_SIZE = 10;

    private ReadRefreshLayout refreshLayout;
    private SearchAuthorResultAdapter adapter;

    public static SearchAuthorFragment newInstance() {
        return new SearchAuthorFragment();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return new SearchAuthorPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = rootView.findViewById(R.id.search_result_recycle_view);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
        adapter = new SearchAuthorResultAdapter(getActivity());
        adapter.setOnItemClickListener((a, view, position) -> {
            SearchAuthorResultItem item = adapter.getItem(position);
            if (item != null) {
                // Skips a tap when the adapter returns no item for that position.
                ARouter.getInstance().build("/Home/BookIntro").withString("extra_book_id", item.szBookID).navigation(getActivity());
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        // The offset is the number of items already shown; after two full pages of 10, the next
        // query asks from offset 20.
        refreshLayout.setOnLoadMoreListener(layout -> query(adapter.getData().size()));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        query(0);
    }

    /**
     * Casts the host to SearchAuthorResultActivity to read the author, so this fragment works only
     * inside that activity; with no presenter, nothing is queried.
     */
    private void query(int offset) {
        if (presenter != null) {
            ((SearchAuthorPresenter) presenter).queryAuthor(((SearchAuthorResultActivity) getActivity()).keyword, offset, PAGE_SIZE);
        }
    }

    /** A page of books: added to those shown; null (an error) or a short page ends the paging. */
    public void showAuthorResults(List<SearchAuthorResultItem> items) {
        if (items != null) {
            adapter.addData(items);
        }
        // With PAGE_SIZE 10, a page of 7 ends the paging. A full page of 10 leaves it open, so the
        // next load can come back empty, and that empty page then ends it.
        refreshLayout.finishLoadMore(0, items != null, items == null || items.size() < PAGE_SIZE);
    }
}
