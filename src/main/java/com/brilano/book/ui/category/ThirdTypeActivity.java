/*
 * Shows one ThirdTypeFragment in container_fl and hands it the second-level type id and name, the
 * default third-level type id and the default show type, all held in annotated fields named after
 * the route's extras. The title bar shows the same type name. The presenter is an empty
 * implementation whose getView returns null.
 */
package com.brilano.book.ui.category;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.ui.ReaderTitleView;
import com.brilano.book.ui.base.BaseFragmentActivity;

/**
 * 三级分类列表和三级分类
 * Description:三级分类列表和三级分类
 */
@Route(path = "/Home/ThirdType")
public class ThirdTypeActivity extends BaseFragmentActivity {


    /**
     * There is no initializer, so a missing extra leaves 0 here.
     */
    @Autowired(name = "KEY_EXTRA_SECOND_TYPE_ID")
    int secondTypeId;
    @Autowired(name = "KEY_EXTRA_SECOND_TYPE_NAME")
    String secondTypeName;
    /**
     * Stays Integer.MIN_VALUE when the extra is absent, because the injector uses the field's
     * current value as the getIntExtra default; the fragment receives the value unchanged.
     */
    @Autowired(name = "KEY_EXTRA_DEFAULT_SELECTED_3RD_TYPE_ID")
    int default3rdTypeId = Integer.MIN_VALUE;
    @Autowired(name = "KEY_EXTRA_DEFAULT_SELECTED_SHOW_TYPE")
    int defaultSelectedShowType = 0;

    @Override
    protected MvpPresenter createPresenter() {
        return new MvpPresenter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void attachView(MvpView view) {

            }

            @Override
            public void detachView(boolean isChangingConfigurations) {

            }

            @Override
            public MvpView getView() {
                return null;
            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_third_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        // replace puts a fresh fragment in container_fl on every onCreate, including after
        // recreation. commitAllowingStateLoss commits without throwing if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fl, ThirdTypeFragment.newInstance(this.secondTypeId, this.secondTypeName, default3rdTypeId, defaultSelectedShowType))
                .commitAllowingStateLoss();

    }

    private void init() {
        initTitle();
    }

    private void initTitle() {
        // The title view id comes from the tv.belreria.auth R class, not from this module's R.
        ReaderTitleView titleView = findViewById(tv.belreria.auth.R.id.rtv_top);
        titleView.setTitle(secondTypeName);
    }
}
