/*
 * Shows a user's friends, 100 at a time, in a RecyclerView with pull-to-refresh, plus a search
 * entry that opens the friend search screen. onCreate binds the views, the refresh header and the
 * click listeners, then calls loadUserInfo to resolve the user. The success callback of
 * loadUserInfo gives the presenter a uid and then starts a refresh. loadData handles both refresh
 * and load-more: an offset of 0 replaces the adapter contents, other offsets append, and a short
 * page ends paging. Each loadData call also requests IM login info and writes the returned uid
 * into the title.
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
import com.alibaba.android.arouter.launcher.ARouter;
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
import com.brilano.book.ui.personal.im.presenter.FriendsPresenter;
import com.brilano.book.ui.widget.refresh.ReadRefreshHeader;
import com.brilano.book.utils.NetworkUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

/**
 * 好友界面
 */
@Route(path = "/AppPersonal/Im_My_Friends")
public class FriendsActivity extends BaseFragmentActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private static final String TAG = FriendsActivity.class.getName();
    private ImageView backButton;
    /**
     * searchView is a TextView that acts as the button leading to the friend search screen.
     */
    private TextView titleText, searchView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout contentLayout;
    /**
     * This adapter's item count is the offset used for load-more.
     */
    private RelationAdapter adapter = new RelationAdapter(this);
    /**
     * Obtained through Axis while the activity is being constructed.
     */
    private IUserInfoService userInfoService = Axis.INSTANCE.getService(IIM.class).userInfoService();
    private UserInfo userInfo = null;

    @Override
    protected MvpPresenter createPresenter() {
        // The base class stores this as presenter, which the FriendsPresenter casts rely on.
        return newPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_friends;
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
        searchView = findViewById(R.id.tvSearch);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        // Back and search clicks both go to onClick, which tells them apart by view id.
        searchView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPrimaryColorsId(new int[]{R.color.white});
        ReadRefreshHeader readRefreshHeader = new ReadRefreshHeader(this);
                 readRefreshHeader.setAccentColor(getResources().getColor(R.color.color_acadb7));
                 readRefreshHeader.setProgressResource(R.drawable.loading_anim);
        // Cast so the header's last-update time can be switched off.
        ClassicsHeader header = (ClassicsHeader) readRefreshHeader.setDrawableMarginRight(-10.0F);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        // Runs after the listeners are set, because its callback calls onRefresh.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // A uid of 0 from the intent, or no extra at all, selects the logged-in user.
        long home_uid = getIntent().getLongExtra("uid", 0);
        if (home_uid == 0) {
            home_uid = AuthService.getLoginUid();
        }
        final long uid = home_uid;
        showLoading(contentLayout);
        userInfoService.getUserInfo(uid, new IUserInfoService.onGetUserInfo() {
            @Override
            public void success(@NotNull UserInfo info) {
                KLog.log(TAG, "getUserInfo()//success()" + info.toString());
                userInfo = info;
                ((FriendsPresenter) presenter).setUid(userInfo.getUid());
                onRefresh(refreshLayout);
            }

            @Override
            public void fail() {
                KLog.log(TAG, "getUserInfo()//fail()");
                // With the network available, the loading view is simply removed; otherwise the
                // no-network view appears.
                if (NetworkUtils.isNetworkAvailable()) {
                    hideStateView(contentLayout);
                } else {
                    showNoNetWork(contentLayout);
                }
            }

        }, true);
    }

    @Override
    public void onStateButtonClick(View view) {
        // The state view's button retries the first page.
        loadData(0);
    }

    /**
     * Requests entries from offset to offset+100.
     */
    private void loadData(final int offset) {
        ((FriendsPresenter) presenter).getRelationList(offset, offset + 100, new IGetRelationList() {
            @Override
            public void success(@NotNull List<RelationUser> friends) {
                // Exceptions raised while updating the views are printed and not rethrown.
                try {
                    KLog.log(TAG, "getData()//success()//" + friends.toString());
                    hideStateView(contentLayout);
                    // Ends a pull-to-refresh in every success case; load-more is also ended
                    // further down.
                    refreshLayout.finishRefresh();
                    // An offset of 0 replaces the list, or shows the empty view when no friends
                    // come back.
                    if (offset == 0) {
                        if (friends != null && friends.size() > 0) {
                            adapter.setData(friends);
                        } else {
                            showNoData(R.drawable.im_conversation_empty, "你还没添加好友", contentLayout);
                        }
                    } else {
                        refreshLayout.finishLoadMore();
                        if (friends != null && friends.size() > 0) {
                            // Fewer than 100 entries means there is no further page. For example,
                            // offset 200 with 40 entries gives 240 rows and stops load-more.
                            if (friends.size() < 100) {
                                refreshLayout.setEnableLoadMore(false);
                            }
                            adapter.addData(friends);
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
                    KLog.log(TAG, "getData()//fail()//" + errCode);
                    if (NetworkUtils.isNetworkAvailable()) {
                        hideStateView(contentLayout);
                    } else {
                        showNoNetWork(contentLayout);
                    }
                    // Ends the indicator that matches this request type.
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

        // Runs on every page load and puts the login uid, not a nickname, into the title.
        IMNet.INSTANCE.login(new IMNet.OnLoginInfo() {
            @Override
            public void success(@NotNull LoginInfo info) {
                titleText.setText("" + info.getUid());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tvSearch) {
            // Opens the friend search route without passing any extras.
            ARouter.getInstance().build("/AppPersonal/ImFriendsSearch").navigation();
        }
    }

    protected FriendsPresenter newPresenter() {
        return new FriendsPresenter();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Turns load-more back on after a last page switched it off.
        refreshLayout.setEnableLoadMore(true);
        loadData(0);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // Load-more is enabled here as well, and the next page then starts after the current rows.
        refreshLayout.setEnableLoadMore(true);
        loadData(adapter.getItemCount());
    }
}
