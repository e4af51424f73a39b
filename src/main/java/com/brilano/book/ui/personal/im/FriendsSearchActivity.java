/*
 * Searches the friend list locally. On creation the presenter requests relations with page 0 and
 * limit 1000, and the success callback appends them to the friends field. Each search, done or go
 * keyboard action then filters that cached list by uid or name substring. Matches go to the
 * adapter; an empty result shows an empty-state view in the content frame. The presenter comes
 * from newPresenter and is cast to FriendsSearchPresenter, so an override of newPresenter must
 * still return that type. The soft keyboard opens shortly after each resume and closes on pause.
 */
package com.brilano.book.ui.personal.im;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennelio.api.IIM;
import com.brilano.book.R;
import com.brilano.book.utils.KeyboardUtils;
import com.brilano.book.im.api.callback.IGetRelationList;
import com.brilano.book.im.api.model.RelationUser;
import com.brilano.book.im.api.relation.IFriendService;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.personal.im.adapter.FriendsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.toast.ToastUtil;

/**
 * 好友搜索
 */
@Route(path = "/AppPersonal/ImFriendsSearch")
public class FriendsSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = FriendsSearchActivity.class.getName();
    private FrameLayout contentLayout;
    private RecyclerView recyclerView;
    private TextView  searchInput;
    private TextView  cancelText;
    private IFriendService  friendService = Axis.INSTANCE
        .getService(IIM.class)
        .friendService();
    /**
     * Filled only by the load callback; searches read this cached list and never refetch it.
     */
    private List<RelationUser> friends = new ArrayList<>();
    /**
     * Set only by the fail callback and never reset, so once true every later search shows a toast
     * instead of filtering.
     */
    private boolean friendsLoadFailed;
    private FriendsAdapter adapter = new FriendsAdapter(this);

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchInput = (TextView) findViewById(R.id.tvSearch);
        cancelText = (TextView) findViewById(R.id.tvCancle);
        contentLayout = (FrameLayout) findViewById(R.id.llContent);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        searchInput.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ((FriendsSearchPresenter) presenter).loadFriends(0, 1000, new IGetRelationList() {
            @Override
            public void fail(int resCode) {
                KLog.info(TAG, "getData()//fail()" + resCode);
                friendsLoadFailed = true;
            }

            @Override
            public void success(@NotNull List<RelationUser> friendInfos) {
                if (friendInfos != null) {
                    KLog.info(TAG, "getData()//success()" + friendInfos.toString());
                    friends.addAll(friendInfos);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only these three IME actions run a search, but the listener returns true for any
                // action, so every editor action is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO) {
                    String input = searchInput.getText().toString();
                    // This early return matters because an empty query would match every friend,
                    // since any string contains "".
                    if (TextUtils.isEmpty(input)) {
                        ToastUtil.show("请输入搜索内容");
                        return true;
                    }
                    if (friendsLoadFailed) {
                        ToastUtil.show("好友列表加载失败");
                        return true;
                    }

                    List<RelationUser> reults = new ArrayList<>();
                    String searchUid;
                    String nickName;
                    // Matching is a case-sensitive substring test on the uid's decimal text or the
                    // name; for example, input "12" matches uid 51234 and also a friend named
                    // "Ann12".
                    for (RelationUser friendInfo : friends) {
                        searchUid = String.valueOf(friendInfo.getUid());
                        nickName = friendInfo.getName();
                        if ((!TextUtils.isEmpty(searchUid) && searchUid
                            .contains(input)) || (!TextUtils.isEmpty(nickName) && nickName
                            .contains(input))) {
                            reults.add(friendInfo);
                        }
                    }

                    // With no matches the adapter keeps its previous data and the empty-state view
                    // is shown over contentLayout; otherwise the state view is hidden before the
                    // new results are set.
                    if (reults.size() == 0) {
                        showNoData(R.drawable.im_conversation_empty, "未找到该好友",
                            contentLayout);
                    } else {
                        hideStateView(contentLayout);
                        adapter.setData(reults);
                    }
                    // The keyboard is hidden after any completed search, but not after the two
                    // toast early returns above.
                    KeyboardUtils.hideSoftInput(FriendsSearchActivity.this, searchInput);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting on the input view runs the call on the UI thread 500 ms after each resume.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(FriendsSearchActivity.this, searchInput);
            }
        }, 500);
    }

    protected FriendsSearchPresenter newPresenter() {
        return new FriendsSearchPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel view finishes the screen; a tap on the search input reaches this method
        // and does nothing.
        if (id == R.id.tvCancle) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this, searchInput);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_friends_search;
    }

    /**
     * Inner, non-static presenter whose loadFriends hands the listener straight to the friend
     * service, so callbacks arrive however that service delivers them.
     */
    class FriendsSearchPresenter extends BasePresenter<FriendsSearchActivity> {

        private IFriendService friendService = Axis.INSTANCE
            .getService(IIM.class)
            .friendService();

        public FriendsSearchPresenter() {
        }

        /**
         * 获取好友列表
         */
        public void loadFriends(int page, int limit, IGetRelationList qryFriendsListener) {
            friendService.getFriendList(page, limit, qryFriendsListener);
        }
    }
}
