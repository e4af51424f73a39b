/*
 * Full-screen viewer for a list of images passed in the intent extras "LOGO_LIST" and
 * "LOGO_POSITION". onCreate checks the position against the list, then showImages places an
 * ImagePagerFragment in fl_container; paging updates a transparent "n/size" title and tapping an
 * image closes the activity.
 */
package com.brilano.book.ui.personal.photoDisplay;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.brilano.book.R;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.ui.ReaderTitleView;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.ui.widget.photoView.fragment.ImageDetailFragment;
import com.brilano.book.ui.widget.photoView.fragment.ImagePagerFragment;

import java.util.ArrayList;

@Route(path = "/AppPersonal/GalleryDisplay")
public class GalleryDisplayActivity extends BaseFragmentActivity {

    private ReaderTitleView titleView;

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    protected GalleryDisplayPresenter newPresenter() {
        return new GalleryDisplayPresenter();
    }


    /**
     * Declares no members, so its behaviour comes only from LifecyclePresenter.
     */
    public class GalleryDisplayPresenter extends LifecyclePresenter<GalleryDisplayActivity> {

    }

    private ImagePagerFragment pagerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleView();
        // Position defaults to 0 and is valid only from 0 to size-1, so a list of 3 accepts 0, 1
        // or 2; a null list or out-of-range position shows a bottom toast and finishes.
        logoList = getIntent().getStringArrayListExtra("LOGO_LIST");
        logoPosition = getIntent().getIntExtra("LOGO_POSITION",0);
        if(logoList!= null && logoList.size() > logoPosition && logoPosition >=0){
            showImages(logoList,logoPosition);
        }else{
            ToastUtils.showBottom("");
            finish();
        }
    }

    private void initTitleView(){
        titleView = findViewById(R.id.rtv_top);
        // Transparent so the title sits over the black immersive background set in
        // initImmersionBar.
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setUnderlineBackgroundResource(0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gallery_display;
    }

    @Override
    public void initImmersionBar() {
        // Full screen with a black status bar and a transparent navigation bar, while content
        // still fits the system windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(com.brilano.book.R.color.black)
                .navigationBarColor(com.brilano.book.R.color.transparent)
                .fullScreen(true)
                .navigationBarEnable(true)
                .init();
    }

    ArrayList<String> logoList;
    int logoPosition;
    /**
     * 查看组图
     */
    public void showImages(ArrayList<String> logoList, int position) {
        pagerFragment = ImagePagerFragment.newInstance(logoList, position);
        pagerFragment.setOnImageClickListener(new ImageDetailFragment.OnImageClickListener() {
            @Override
            public void onImageClick() {
                GalleryDisplayActivity.this.finish();
            }

            @Override
            public void onImageLongClick(String url) {
            }
        });

        pagerFragment.setOnImageChangeListener(new ImagePagerFragment.OnImageChangeListener() {
            @Override
            public void onImageChange(int position, int size, String url) {
                // Position is zero-based, so the first of five images shows "1/5".
                titleView.setTitle((position + 1) + "/" + size);
                titleView.setContentColor(Color.GRAY,null);
            }

            // Requests past either end are ignored; paging stays within the given list.
            @Override
            public void onNextRequest() {

            }

            @Override
            public void onPrevRequest() {

            }
        });

        // commitAllowingStateLoss lets the replace go through even if the activity state is
        // already saved, at the cost of losing it on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, pagerFragment)
                .commitAllowingStateLoss();

    }

}
