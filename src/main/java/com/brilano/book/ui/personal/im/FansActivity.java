/*
 * Shows one user's followers in a RecyclerView that supports pull-to-refresh and paging. onCreate
 * binds the views and the refresh header, then calls loadUserInfo to decide which user to show.
 * When that user's info arrives, the presenter gets its uid and a refresh is started. Every
 * refresh or load-more goes through loadData, which asks the presenter for a window of 100 entries
 * from an offset. It replaces the adapter data when the offset is 0 and appends otherwise, while
 * updating the refresh layout and the state views in contentLayout.
 */
package com.brilano.book.ui.personal.im;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennelio.api.IIM;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brilano.book.R;
import com.brilano.book.im.api.callback.IGetRelationList;
import com.brilano.book.im.api.model.UserInfo;
import com.brilano.book.im.api.model.RelationUser;
import com.brilano.book.im.api.userinfo.IUserInfoService;
import com.brilano.book.im.hide.model.LoginInfo;
import com.brilano.book.im.hide.net.IMNet;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.personal.im.adapter.RelationAdapter;
import com.brilano.book.ui.personal.im.presenter.FansPresenter;
import com.brilano.book.ui.widget.refresh.ReadRefreshHeader;
import com.brilano.book.utils.NetworkUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

/**
 * 我的粉丝界面
 */
@Route(path = "/AppPersonal/Im_My_Fans")
public class FansActivity extends BaseFragmentActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private static final String TAG = FansActivity.class.getName();
    private ImageView backButton;
    private TextView titleText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout contentLayout;
    /**
     * Created at construction with this activity as context. Its item count becomes the offset for
     * the next page.
     */
    private RelationAdapter adapter = new RelationAdapter(this);
    /**
     * Looked up once through Axis when the activity is constructed, before onCreate runs.
     */
    private IUserInfoService userInfoService = Axis.INSTANCE.getService(IIM.class).userInfoService();
    /**
     * Filled in by the user info callback; its uid is the one the presenter pages over.
     */
    private UserInfo userInfo = null;

    @Override
    protected MvpPresenter createPresenter() {
        // The base class stores this as presenter, and the FansPresenter casts in this class
        // depend on it.
        return newPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        titleText.setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        contentLayout = findViewById(R.id.ll_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(this.adapter);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPrimaryColorsId(new int[]{R.color.white});
        ReadRefreshHeader readRefreshHeader = new ReadRefreshHeader(this);
        readRefreshHeader.setAccentColor(getResources().getColor(R.color.color_acadb7));
        readRefreshHeader.setProgressResource(R.drawable.loading_anim);

        // The returned header is cast to ClassicsHeader so that the last-refresh time line can be
        // turned off.
        ClassicsHeader header = (ClassicsHeader) readRefreshHeader.setDrawableMarginRight(-10.0F);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        // Runs last, so the refresh listeners are already attached when the user info callback
        // calls onRefresh.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // A uid of 0, whether passed in or missing from the intent, means the logged-in user's
        // followers are shown.
        long home_uid = getIntent().getLongExtra("uid", 0);
        if (home_uid == 0) {
            home_uid = AuthService.getLoginUid();
        }
        final long uid = home_uid;
        // The loading view stays until a relation page or a failure callback replaces it.
        showLoading(contentLayout);
        userInfoService.getUserInfo(uid, new IUserInfoService.onGetUserInfo() {
            @Override
            public void success(@NotNull UserInfo info) {
                KLog.log(TAG, "getUserInfo//success" + info.toString());
                userInfo = info;
                ((FansPresenter) presenter).setUid(userInfo.getUid());
                onRefresh(refreshLayout);
            }

            @Override
            public void fail() {
                KLog.log(TAG, "getUserInfo//fail()");
                // On failure with the network up, the state view is only hidden; with no network,
                // the no-network view is shown.
                if (NetworkUtils.isNetworkAvailable()) {
                    hideStateView(contentLayout);
                } else {
                    showNoNetWork(contentLayout);
                }
            }

        }, true);

        // Fills the title with the logged-in user's nickname, separately from the user info
        // lookup.
        IMNet.INSTANCE.login(new IMNet.OnLoginInfo() {
            @Override
            public void success(@NotNull LoginInfo info) {
                titleText.setText("" + info.getNickName());
            }
        });
    }

    @Override
    public void onStateButtonClick(View view) {
        // The state view's button retries by reloading the first page.
        loadData(0);
    }

    /**
     * Requests entries from offset to offset+100; for example, offset 100 asks for entries 100 to
     * 200.
     */
    private void loadData(final int offset) {
        ((FansPresenter) presenter).getRelationList(offset, offset + 100, new IGetRelationList() {
            @Override
            public void success(@NotNull List<RelationUser> fans) {
                // Any exception thrown by the view updates below is caught and printed rather than
                // escaping the callback.
                try {
                    KLog.log(TAG, "getData//success//" + fans.toString());
                    hideStateView(contentLayout);
                    refreshLayout.finishRefresh();
                    // An offset of 0 means a refresh, so the list is replaced, or the empty-state
                    // view is shown if nothing comes back.
                    if (offset == 0) {
                        refreshLayout.finishRefresh();
                        if (fans != null && fans.size() > 0) {
                            adapter.setData(fans);
                        } else {
                            showNoData(R.drawable.im_conversation_empty, "你还没有粉丝", contentLayout);
                        }
                    } else {
                        refreshLayout.finishLoadMore();
                        if (fans != null && fans.size() > 0) {
                            // A short page marks the end of the list. For example, 37 entries at
                            // offset 100 leaves 137 items and turns load-more off, while a full
                            // page of 100 keeps it on.
                            if (fans.size() < 100) {
                                refreshLayout.setEnableLoadMore(false);
                            }
                            adapter.addData(fans);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(int errCode) {
                try {
                    KLog.log(TAG, "getData//fail//" + errCode);
                    if (NetworkUtils.isNetworkAvailable()) {
                        hideStateView(contentLayout);
                    } else {
                        showNoNetWork(contentLayout);
                    }
                    // Stops whichever indicator this request started, refresh or load-more, so its
                    // animation ends.
                    if (offset == 0) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            this.finish();
        }
    }

    protected FansPresenter newPresenter() {
        return new FansPresenter();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // The current item count is the next offset, so each page starts right after the rows
        // already shown.
        loadData(adapter.getItemCount());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Turns load-more back on, since an earlier short or empty page may have disabled it.
        refreshLayout.setEnableLoadMore(true);
        loadData(0);
    }
}
