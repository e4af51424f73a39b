/*
 * Shows one user's received gifts as a four-column grid and reports their total count to a host
 * activity that implements IGiftCount. After the view is created, it shows a loading state, checks
 * the network and asks GiftWallPresenter to load the list for uid. The presenter calls back
 * through IGiftWallView with the list, with no data, or with an error. wallType and uid come from
 * the arguments on first creation and from saved state afterwards.
 */
package com.brilano.book.liveroom.ui.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.ui.personal.adapter.GiftWallAdapter;
import com.brilano.book.liveroom.ui.presenter.GiftWallPresenter;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.widget.GridSpacingItemDecoration;
import com.brilano.book.utils.ScreenUtils;
import com.brilano.book.utils.NetworkUtils;
import com.yy.mobile.framework.revenuesdk.gift.model.RecvPropsInfo;

import java.util.List;

public class GiftWallFragment extends BaseFragment implements IGiftWallView {
    /**
     * A value of 1 means the list is filtered by the presenter before display. It stays 0 when the
     * fragment is built by the uid-only newInstance, since getInt defaults to 0.
     */
    private int wallType;
    private long uid;
    private View rootView;
    private GiftWallAdapter giftAdapter;
    /**
     * 构造指定用户的礼物墙Fragment
     *
     * @param uid 用户的uid
     * @return GiftWallFragment
     */
    public static GiftWallFragment newInstance(long uid) {
        GiftWallFragment fragment = new GiftWallFragment();
        Bundle arg = new Bundle();
        arg.putLong("key_uid", uid);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * 构造指定类型和用户的礼物墙Fragment
     *
     * @param wallType 礼物墙的类型 为1时列表先经presenter过滤
     * @param uid      用户的uid
     * @return GiftWallFragment
     */
    public static GiftWallFragment newInstance(int wallType, long uid) {
        GiftWallFragment fragment = new GiftWallFragment();
        Bundle arg = new Bundle();
        arg.putInt("key_wall_type", wallType);
        arg.putLong("key_uid", uid);
        fragment.setArguments(arg);
        return fragment;
    }

    private RecyclerView recyclerView;

    protected GiftWallPresenter newPresenter() {
        return new GiftWallPresenter();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state wins over arguments, so the values written in onSaveInstanceState
            // survive recreation.
            wallType = savedInstanceState.getInt("key_wall_type");
            uid = savedInstanceState.getLong("key_uid");
        } else {
            // Without arguments, both fields keep their defaults of 0.
            if (this.getArguments() != null) {
                wallType = getArguments().getInt("key_wall_type");
                uid = getArguments().getLong("key_uid");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_wall_type", wallType);
        outState.putLong("key_uid", uid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gift_wall, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadGiftWallList();
    }

    private void initViews(View rootView) {
        setupRecyclerView(rootView);
    }

    private void setupRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_gift);
        // The decoration below is given the same span count of 4 and 13dp of spacing converted to
        // pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(
                        4,
                        ScreenUtils.dpToPx(getActivity(), 13.0F), true));
        giftAdapter = new GiftWallAdapter(getActivity());
        recyclerView.setAdapter(giftAdapter);
    }

    private void loadGiftWallList() {
        showLoading();
        // Without a network, the no-network state is shown instead of calling the presenter; with
        // no presenter, the exception state is shown.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (presenter != null) {
                ((GiftWallPresenter) presenter).loadGiftWall(uid);
            } else {
                handleWhenExceptionHappend();
            }
        } else {
            showNoNetWork();
        }
    }

    @Override
    public void onStateViewClick(View view, int state) {
        // State 1 is ignored; clicking any other state view retries the load.
        switch (state) {
            case 1:
                break;
            default:
                loadGiftWallList();
                break;
        }
    }

    @Override
    public void onGetGiftWallList(List<RecvPropsInfo> giftWallList) {
        hideStateView();
        // The count reported below is summed from the unfiltered list, not from what is displayed.
        if (presenter != null && wallType == 1) {
            List<RecvPropsInfo> temp = ((GiftWallPresenter) presenter).filterGiftWallList(giftWallList);
            giftAdapter.setData(temp);
        } else {
            giftAdapter.setData(giftWallList);
        }
        int giftCount = countGifts(giftWallList);
        FragmentActivity activity = getActivity();
        // Hosts that do not implement IGiftCount get no count.
        if (activity instanceof IGiftCount) {
            ((IGiftCount) activity).onReceiveGiftCount(giftCount);
        }

    }


    /**
     * Sums each entry's count field rather than the number of entries; for example, two entries
     * with counts 2 and 3 give 5. A null or empty list gives 0.
     */
    private int countGifts(List<RecvPropsInfo> giftWallList) {
        int count = 0;
        if (giftWallList != null && giftWallList.size() > 0) {
            for (RecvPropsInfo dateGiftListBean : giftWallList) {
                count += dateGiftListBean.count;
            }
        }
        return count;
    }

    @Override
    public void onNoData() {
        showNoData();
    }

    @Override
    public void onDataError() {
        showDataError();
    }

    /**
     * Implemented by a host activity that wants the total gift count after each successful load.
     */
    public interface IGiftCount {
        void onReceiveGiftCount(int count);
    }
}
