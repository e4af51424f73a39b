package com.brilano.book.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.search.presenter.SearchDefaultKeyWordPresenter;

/**
 * The search page: the search box on top and, below it, the history and recommended words while
 * the box is empty, suggestions while typing, and the results once a search is started. An empty
 * box searches the default keyword shown as its hint.
 */
@Route(path = "/Home/Search")
public class SearchActivity extends BaseFragmentActivity {

    private EditText searchEdit;
    private String defaultKeyword = "";
    /** Set while the box is filled by code, so the text change shows no suggestions. */
    private boolean settingWord;
    private SearchHistoryFragment historyFragment;
    private SearchAssociationFrgament associationFragment;
    private SearchResultFragment resultFragment;

    @Override
    protected MvpPresenter createPresenter() {
        return new SearchDefaultKeyWordPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEdit = findViewById(R.id.search_et);
        findViewById(R.id.search_back_tv).setOnClickListener(v -> finish());
        findViewById(R.id.search_tv).setOnClickListener(v -> doSearch());
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                doSearch();
                return true;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingWord) {
                    onKeywordChanged();
                }
            }
        });
        historyFragment = SearchHistoryFragment.newInstance();
        show(historyFragment);
        ((SearchDefaultKeyWordPresenter) getPresenter()).queryDefaultKeyWord();
    }

    private void onKeywordChanged() {
        if (TextUtils.isEmpty(getKeyword())) {
            historyFragment.refreshHistory();
            show(historyFragment);
            return;
        }
        if (associationFragment == null) {
            associationFragment = SearchAssociationFrgament.newInstance();
        }
        if (associationFragment.isAdded()) {
            associationFragment.query(getKeyword());
        }
        show(associationFragment);
    }

    /** Shows fragment in the container and hides the others, which keep their views. */
    private void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment other : new Fragment[]{historyFragment, associationFragment, resultFragment}) {
            if (other != null && other != fragment && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.search_container_fl, fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** The text in the search box. */
    public String getKeyword() {
        return searchEdit == null ? "" : searchEdit.getText().toString().trim();
    }

    /** What a search looks for: the text in the box, or the default keyword when it is empty. */
    public String getSearchWord() {
        String keyword = getKeyword();
        return TextUtils.isEmpty(keyword) ? defaultKeyword : keyword;
    }

    public void setDefaultKeyword(String keyword) {
        defaultKeyword = keyword == null ? "" : keyword;
        searchEdit.setHint(defaultKeyword);
    }

    /** Puts word in the box; with showAssociation the suggestions for it are shown. */
    public void setSearchWord(String word, boolean showAssociation) {
        settingWord = !showAssociation;
        searchEdit.setText(word);
        searchEdit.setSelection(searchEdit.getText().length());
        settingWord = false;
    }

    /** Searches the search word and shows the results; nothing happens without a word. */
    public void doSearch() {
        if (TextUtils.isEmpty(getSearchWord())) {
            return;
        }
        hideKeyboard();
        if (resultFragment == null) {
            resultFragment = SearchResultFragment.newInstance();
        } else if (resultFragment.isAdded()) {
            resultFragment.reload();
        }
        show(resultFragment);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchEdit != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }
}
