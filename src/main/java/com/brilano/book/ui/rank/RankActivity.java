/*
 * Screen reached at the rank route that only hosts RankFragment in its layout's container and
 * needs no presenter logic of its own.
 */
package com.brilano.book.ui.rank;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.ui.base.BaseFragmentActivity;

@Route(path = "/BookStore/Rank")
public class RankActivity extends BaseFragmentActivity {

    @Override
    protected MvpPresenter createPresenter() {
        // Every lifecycle and view hook is a no-op and getView returns null, supplying the
        // presenter the base activity asks for without any behaviour.
        return new MvpPresenter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void attachView(MvpView view) {

            }

            @Override
            public void detachView(boolean retainInstance) {

            }

            @Override
            public MvpView getView() {
                return null;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of losing it if the activity is restored; each onCreate replaces whatever sits in the
        // container with a fresh RankFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fl, RankFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rank;
    }



}
