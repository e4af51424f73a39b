/*
 * Routed activity that hosts a WebViewFragment built from the injected URL, page type and page
 * key. Each onCreate commits a fresh fragment into web_container. Activity results go to a
 * PhotoChooseManager once setPhotoChooseManager has supplied one, and camera permission results
 * are handled here. The presenter is a stub, so the activity has no MVP logic.
 */
package com.brilano.book.ui.base.web;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.read.base.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.PermissionHelper;
import com.brilano.book.utils.PhotoChooseManager;

import tv.athena.klog.api.KLog;

@Route(path = "/Web/WebActPage")
public class WebActivity extends BaseFragmentActivity {

    /**
     * These fields are package-private, so the injector class in the same package can assign them
     * directly.
     */
    @Autowired(name = "extra_web_url")
    String linkUrl;
    @Autowired(name="extra_page_type")
    int pageType=0;
    @Autowired(name="extra_biz_page_key")
    String bizPageKey;

    private PhotoChooseManager photoChooseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KLog.info("WebActivity", "onCreate: mPageType : " + pageType +", mLinkUrl= " + linkUrl  +", mBizPageKey=" + bizPageKey);
        // The fields must already be injected at this point, or the fragment is built with a null
        // URL and page type 0.
        WebViewFragment fragment = WebViewFragment.newInstance(linkUrl, pageType, bizPageKey);
        // Replace swaps out any fragment already in the container, including one restored after
        // recreation. commitAllowingStateLoss does not throw if state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when a request is cancelled, returns before grantResults[0] is
        // read.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == PermissionHelper.REQUEST_CAMERA) {
            // Only the first permission's result is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                KLog.info("WebActivity", "onRequestPermissionsResult GRANT---->");
                ToastUtils.showBottom("");
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Every lifecycle hook is empty and getView returns null, so nothing may rely on this
        // presenter's view.
        return new MvpPresenter() {
            @Override
            public void onCreate(Bundle paramBundle) {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void attachView(MvpView mvpView) {

            }

            @Override
            public void detachView(boolean paramBoolean) {

            }

            @Override
            public MvpView getView() {
                return null;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Results arrive here before any manager is set, so they are dropped in that case.
        if (getPhotoChooseManager() != null) {
            getPhotoChooseManager().onActivityResult(requestCode,resultCode,data);
        }
    }

    public PhotoChooseManager getPhotoChooseManager() {
        return photoChooseManager;
    }

    public void setPhotoChooseManager(PhotoChooseManager photoChooseManager) {
        this.photoChooseManager = photoChooseManager;
    }


}
