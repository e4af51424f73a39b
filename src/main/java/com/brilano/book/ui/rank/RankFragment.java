/*
 * Rank overview screen: a category list and, in the right container, a RankBookListFragment for
 * the chosen rank. Categories load once the view exists; results arrive through the IRankView
 * callbacks, which either fill the list and open the first category or show the no-data or error
 * state. Each opened category, whether tapped or opened automatically, is reported as a statistics
 * event with its rank id.
 */
package com.brilano.book.ui.rank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilano.book.R;
import com.brilano.book.core.rank.RankCategoryEntity;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFragment extends BaseFragment implements IRankView {

    RankCategoryAdapter categoryAdapter;
    private RecyclerView categoryList;
    private View rootView;

    public RankFragment() {
    }

    public static RankFragment newInstance() {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    protected RankPresenter newPresenter() {
        return new RankPresenter();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts in onViewCreated, after onCreateView has set up the adapter the results
        // are written into.
        loadCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rank, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        setupViews(rootView);
    }


    private void setupViews(View rootView) {
        categoryList = rootView.findViewById(R.id.recycle_category);
        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        categoryList.setLayoutManager(llm);
        categoryAdapter = new RankCategoryAdapter(this.getActivity());
        categoryList.setAdapter(categoryAdapter);
        // Taps go to onCategoryClick with the tapped entity and its position; the position is not
        // used there.
        categoryAdapter.setOnItemClickListener((categoryEntity, pos) -> {
            onCategoryClick(categoryEntity, pos);
        });
    }

    private void onCategoryClick(RankCategoryEntity categoryEntity, int position) {
        // The child fragment manager scopes the book list to this fragment, and replace drops the
        // previously shown list so only one rank's books exist at a time.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.right_container,
                RankBookListFragment.newInstance(categoryEntity.nRankId))
                .commitAllowingStateLoss();
        reportCategoryClick(categoryEntity.nRankId);
    }


    private void loadCategories() {
        showLoading();
        // Offline shows the no-network state; without a presenter the base class's exception
        // handling runs instead of a load.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNoNetWork();
        } else {
            if (presenter != null) {
                ((RankPresenter)presenter).loadCategories();
            } else {
                handleWhenExceptionHappend();
            }
        }
    }

    @Override
    public void onStateViewClick(View view, int newState) {
        // Tapping the state view retries the load unless it is currently showing the loading
        // state.
        if (newState != STATE_VIEW_STYPE_LOADING) {
            loadCategories();
        }
    }

    @Override
    public void onGetRankCategoryList(List<RankCategoryEntity> datas) {
        hideStateView();
        categoryAdapter.setItems(datas);
        // Relies on datas holding at least one entry: the first category's list is opened and
        // reported just as a tap would.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.right_container,
                RankBookListFragment.newInstance(datas.get(0).nRankId))
                .commitAllowingStateLoss();

        reportCategoryClick(datas.get(0).nRankId);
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
     * The parameter receives a rank id, sent as text under key1 of event 11001/0002.
     */
    private void reportCategoryClick(int nSort) {
        Map params = new HashMap<>();
        params.put("key1", "" + nSort);

        HiidoReporter2.INSTANCE.reportEventWithProperties("11001", "0002", params);
    }
}
