/*
 * Shows suggestions for the search box's text and sends a tapped one to its page. SearchActivity
 * adds this fragment the first time text is typed and only calls query once the fragment is added,
 * so the first query is made here in onActivityCreated from the activity's current keyword. Each
 * later keystroke calls query again with the new text. showAssociations replaces the adapter's
 * list with what it is given. A tap hides the keyboard, then uses nType to open either the author
 * search page or a book's intro page.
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
import com.brilano.book.core.search.SearchAssociationItem;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.search.adapter.SearchAssociationAdapter;
import com.brilano.book.ui.search.presenter.SearchAssociationPresenter;
import com.brilano.book.ui.widget.SafeLinearLayoutManager;

import java.util.List;

/**
 * The suggestions for the text being typed: authors open the author's books, books open their
 * intro page.
 */
public class SearchAssociationFrgament extends BaseFragment {

    /**
     * Page size for every query, which always asks from offset 0, so only the first page of
     * suggestions is ever requested.
     */
    private static final int LIMIT = 10;
    private static final int AUTHOR_NUM = 2;

    private SearchAssociationAdapter adapter;

    public static SearchAssociationFrgament newInstance() {
        return new SearchAssociationFrgament();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return new SearchAssociationPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_association, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.association_recycle_view);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
        adapter = new SearchAssociationAdapter(getActivity());
        adapter.setOnItemClickListener((a, view, position) -> onItemClick(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity skips its query calls until this fragment is added, so without this call
        // the first typed text would show no suggestions.
        query(((SearchActivity) getActivity()).getKeyword());
    }

    public void query(String keyword) {
        if (presenter != null) {
            ((SearchAssociationPresenter) presenter).queryData(0, LIMIT, keyword);
        }
    }

    private void onItemClick(SearchAssociationItem item) {
        if (item == null) {
            return;
        }
        SearchActivity activity = (SearchActivity) getActivity();
        activity.hideKeyboard();
        // nType 1 means an author, and szAuthor becomes the author page's search_word; any other
        // value is treated as a book and opened by szBookID.
        if (item.nType == 1) {
            ARouter.getInstance().build("/Home/SearchAuthor").withString("search_word", item.szAuthor).navigation(activity);
        } else {
            ARouter.getInstance().build("/Home/BookIntro").withString("extra_book_id", item.szBookID).navigation(activity);
        }
    }

    public void showAssociations(List<SearchAssociationItem> items) {
        // Replaces the data rather than appending to it, so suggestions for an earlier keyword
        // never stay in the list.
        adapter.setNewData(items);
    }
}
