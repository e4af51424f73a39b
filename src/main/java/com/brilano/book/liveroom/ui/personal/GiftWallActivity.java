/*
 * Hosts a gift wall screen reached by the route path, and puts one GiftWallFragment built from the
 * uid field into its container. The uid arrives through the "key_uid" extra via the autowired
 * field; the fragment does the loading and display.
 */
package com.brilano.book.liveroom.ui.personal;

import android.os.Bundle;

import base.union.yy.com.liveroom.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.ui.base.BaseFragmentActivity;

@Route(path = "/VoicePersonal/GiftWallPage")
public class GiftWallActivity extends BaseFragmentActivity {
    @Autowired(name = "key_uid")
    public long uid;

    @Override
    protected MvpPresenter createPresenter() {
        // Every lifecycle method of this presenter does nothing and getView returns null, so the
        // activity relies on the fragment's own presenter.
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
    protected int getLayoutResId() {
        return R.layout.activity_gift_wall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace drops any fragment already in container_fl, and commitAllowingStateLoss lets the
        // commit go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_fl, GiftWallFragment.newInstance(uid)).commitAllowingStateLoss();
    }
}
