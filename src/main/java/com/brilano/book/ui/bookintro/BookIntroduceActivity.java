/*
 * Hosts the book introduction screen: it resolves a book id, then places a BookIntroduceFragment
 * for that id into the root layout, or calls handleWhenExceptionHappend when no id is found. Its
 * presenter does nothing, so the screen's logic lives in the fragment, and it sets up ImmersionBar
 * with navigation bar handling turned off.
 */
package com.brilano.book.ui.bookintro;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.brilano.book.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.ui.base.BaseFragmentActivity;

/**
 * 书籍介绍页
 */
@Route(path = "/Home/BookIntro")
public class BookIntroduceActivity extends BaseFragmentActivity {
    /**
     * Filled from the route's "extra_book_id" extra during injection; it may still be null or
     * empty when onCreate checks it, which triggers the fallbacks there.
     */
    @Autowired(name = "extra_book_id")
    String bookId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_book_introduce;
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Every callback is empty and getView returns null, so this presenter holds no view and
        // reacts to no lifecycle event.
        return new MvpPresenter() {

            @Override
            public void attachView(MvpView mvpView) {
            }

            @Override
            public void detachView(boolean b) {
            }

            @Override
            public MvpView getView() {
                return null;
            }

            @Override
            public void onCreate(Bundle bundle) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onDestroy() {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fallback when no id was injected: a value saved under "extra_book_id" in the restored
        // bundle wins over the intent extra, and if neither key exists bookId stays empty.
        if (TextUtils.isEmpty(bookId)) {
            if (savedInstanceState != null && savedInstanceState.containsKey("extra_book_id")) {
                bookId = savedInstanceState.getString("extra_book_id");
            } else if (getIntent() != null && getIntent().hasExtra("extra_book_id")) {
                bookId = getIntent().getStringExtra("extra_book_id");
            }
        }

        // Without an id no fragment is added. The fragment is added into rl_root only on first
        // creation, since after recreation the fragment manager restores it, and
        // commitAllowingStateLoss avoids an exception if state is already saved.
        if (!TextUtils.isEmpty(bookId)) {
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.rl_root, BookIntroduceFragment.newInstance(bookId))
                        .commitAllowingStateLoss();
            }
        } else {
            // A null or empty id leaves the screen without content and hands off to the base
            // class's error handling.
            handleWhenExceptionHappend();
        }
    }

    @Override
    public void initImmersionBar() {
        // The base setup runs first, and then ImmersionBar is applied again for this activity with
        // the navigation bar off but the KitKat option on.
        super.initImmersionBar();
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .navigationBarWithKitkatEnable(true)
                .init();
    }
}
