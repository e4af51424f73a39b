/*
 * Shows the users that a given user follows, 100 at a time, in a RecyclerView with
 * pull-to-refresh. onCreate wires the views and the refresh header, then calls loadUserInfo to
 * resolve which user to show. Its success callback hands that uid to the presenter and starts a
 * refresh. loadData serves both refresh and load-more: an offset of 0 replaces the adapter
 * contents and any other offset appends. When the first page is empty, a state view with a button
 * is shown, and that button goes to the home screen's personal tab instead of retrying.
 */
package com.brilano.book.ui.personal.im;

import android.content.Intent;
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
import com.brilano.book.core.home.HomeTabId;
import com.brilano.book.im.api.callback.IGetRelationList;
import com.brilano.book.im.api.model.UserInfo;
import com.brilano.book.im.api.model.RelationUser;
import com.brilano.book.im.api.userinfo.IUserInfoService;
import com.brilano.book.im.hide.model.LoginInfo;
import com.brilano.book.im.hide.net.IMNet;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.personal.im.adapter.FriendsAdapter;
import com.brilano.book.ui.personal.im.presenter.FellowsPresenter;
import com.brilano.book.ui.widget.refresh.ReadRefreshHeader;
import com.brilano.book.utils.NetworkUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

/**
 * 我的关注界面
 */
@Route(path = "/AppPersonal/Im_My_FELLOWS")
public class FellowsActivity extends BaseFragmentActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private static final String TAG = FellowsActivity.class.getName();
    private ImageView backButton;
    private TextView titleText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout contentLayout;
    /**
     * Its item count sets the offset for the next page.
     */
    private FriendsAdapter adapter = new FriendsAdapter(this);
    /**
     * Resolved through Axis when the activity is constructed.
     */
    private IUserInfoService userInfoService = Axis.INSTANCE.getService(IIM.class).userInfoService();
    /**
     * Holds the user whose follow list is shown; it is set once the lookup succeeds.
     */
    private UserInfo userInfo = null;

    @Override
    protected MvpPresenter createPresenter() {
        // Becomes the base class's presenter, and every FellowsPresenter cast below relies on
        // that.
        return newPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fellows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        titleText.setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        contentLayout = findViewById(R.id.ll_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPrimaryColorsId(new int[]{R.color.white});
        ReadRefreshHeader readRefreshHeader = new ReadRefreshHeader(this);
        readRefreshHeader.setAccentColor(getResources().getColor(R.color.color_acadb7));
        readRefreshHeader.setProgressResource(R.drawable.loading_anim);
        // Cast so the last-refresh time can be turned off on the header.
        ClassicsHeader header = (ClassicsHeader) readRefreshHeader.setDrawableMarginRight(-10.0F);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        // Called last, so the refresh listener is in place when the user info callback calls
        // onRefresh.
        loadUserInfo();
    }

    //加载用户信息
    private void loadUserInfo() {
        // A missing uid or a uid of 0 falls back to the logged-in user.
        long home_uid = getIntent().getLongExtra("uid", 0);
        if (home_uid == 0) {
            home_uid = AuthService.getLoginUid();
        }
        final long uid = home_uid;
        // Stays visible until the relation data or a failure callback changes the state view.
        showLoading(contentLayout);
        userInfoService.getUserInfo(uid, new IUserInfoService.onGetUserInfo() {
            @Override
            public void success(@NotNull UserInfo info) {
                KLog.log(TAG, "getUserInfo()//success()=" + (info == null ? "null" : info.toString()));
                userInfo = info;
                ((FellowsPresenter) presenter).setUid(userInfo.getUid());
                onRefresh(refreshLayout);
            }

            @Override
            public void fail() {
                KLog.log(TAG, "getUserInfo()//fail()");
                // With the network up, the loading view is just cleared; with the network down,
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
        //跳到主页
        ARouter.getInstance().build("/App/Home").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).withInt("extra_home_change_tab_index", HomeTabId.PERSONAL.getTabShowIndex()).navigation(this);
    }

    /**
     * Fetches entries from offset to offset+100. The offset is 0 for a refresh and the adapter's
     * item count for load-more.
     */
    private void loadData(final int offset) {
        ((FellowsPresenter) presenter).getRelationList(offset, offset + 100, new IGetRelationList() {
            @Override
            public void success(@NotNull List<RelationUser> follow) {
                // Exceptions from the view updates below are caught and only printed.
                try {
                    KLog.log(TAG, "getData()//success()=" + (follow == null ? "null" : follow.toString()));
                    hideStateView(contentLayout);
                    refreshLayout.finishRefresh();
                    // A first page replaces the list. An empty first page shows the empty view,
                    // whose browse button is handled by onStateButtonClick.
                    if (offset == 0) {
                        refreshLayout.finishRefresh();
                        if (follow != null && follow.size() > 0) {
                            adapter.setData(follow);
                        } else {
                            showStateViewWithButton(R.drawable.im_conversation_empty, "你还没有关注TA", "去逛逛", contentLayout);
                        }
                    } else {
                        refreshLayout.finishLoadMore();
                        if (follow != null && follow.size() > 0) {
                            // Fewer than 100 entries means this is the last page. For example, 100
                            // rows already loaded plus 12 new ones gives 112 items and disables
                            // load-more.
                            if (follow.size() < 100) {
                                refreshLayout.setEnableLoadMore(false);
                            }
                            adapter.addData(follow);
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
                    // Closes the refresh or load-more indicator that matches the request that just
                    // failed.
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

    //监听
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            this.finish();
        }
    }

    protected FellowsPresenter newPresenter() {
        return new FellowsPresenter();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // The next page starts right after the rows already shown.
        loadData(adapter.getItemCount());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // A refresh restores load-more in case an earlier last page disabled it.
        refreshLayout.setEnableLoadMore(true);
        loadData(0);
    }
}
