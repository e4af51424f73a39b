package com.brilano.book.ui.search;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.R;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.ReaderTitleView;
import com.brilano.book.ui.base.BaseFragmentActivity;

/**
 * An author's books (extra search_word: the author), from a search result or a book's intro page.
 */
@Route(path = "/Home/SearchAuthor")
public class SearchAuthorResultActivity extends BaseFragmentActivity {

    /** The author whose books are shown; the list highlights it. */
    public String keyword;

    @Override
    protected MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_third_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        keyword = getIntent().getStringExtra("search_word");
        super.onCreate(savedInstanceState);
        ReaderTitleView titleView = findViewById(R.id.rtv_top);
        titleView.setTitle(keyword);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_fl, SearchAuthorFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }
}
