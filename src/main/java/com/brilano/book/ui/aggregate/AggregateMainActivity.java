/*
 * Opens an aggregate page from the page id it receives and shows one of three content fragments
 * for it. The id comes from router injection, then saved state, then the intent extra, and the
 * activity finishes when no positive id is found. The first five items are requested through
 * RequestAggregatePageUseCase for the life of the activity. The result is stored in the
 * activity-scoped AggregatePageViewModel, and then a fragment is chosen by page subtype and placed
 * in the content container.
 */
package com.brilano.book.ui.aggregate;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.aggregate.usecase.RequestAggregatePageUseCase;
import com.brilano.book.core.aggregate.usecase.viewmodel.AggregatePageViewModel;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.aggregate.model.DataSourcePage;
import com.brilano.book.liveroom.core.aggregate.model.GroupPage;
import com.brilano.book.liveroom.core.aggregate.model.ModulesPage;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpView;
import com.brilano.book.ui.ReaderTitleView;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.observers.DisposableObserver;

import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;

@Route(path = "/Home/AggregateMianPage")
public class AggregateMainActivity extends BaseFragmentActivity {
    /**
     * -1 marks the id as absent; ARouter.inject in onCreate fills it from the route extra.
     */
    @Autowired (name = "extra_aggregate_page_id")
    int pageId = -1;
    private AggregatePageViewModel viewModel;
    private AggregatePage aggregatePage;

    private ViewGroup contentContainer;
    private ViewGroup stateContainer;
    private ReaderTitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);

        contentContainer = findViewById(R.id.rl_aggregate_page_container);
        titleView = (ReaderTitleView) contentContainer.findViewById(tv.belreria.auth.R.id.rtv_top);
        stateContainer = contentContainer.findViewById(R.id.fl_state_container);

        // The fallbacks run only when injection left a non-positive id; saved state is tried
        // before the intent.
        if (pageId <= 0) {
            if (savedInstanceState != null && savedInstanceState.containsKey("extra_aggregate_page_id")) {
                pageId = savedInstanceState.getInt("extra_aggregate_page_id");
            } else if (getIntent() != null && getIntent().hasExtra("extra_aggregate_page_id")){
                pageId = getIntent().getIntExtra("extra_aggregate_page_id", -1);
            }
        }
        // Returning here keeps loadData from running with an invalid id.
        if (pageId <= 0) {
            finish();
            return;
        }
        loadData();
    }

    private void loadData() {
        // When offline, the loading view is replaced at once by the no-network view, and viewModel
        // stays unset.
        showLoading(stateContainer);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNoNetWork(stateContainer);
            return;
        }

        // Scoped to this activity, so content fragments calling
        // ViewModelProviders.of(getActivity()) get this same instance and its page data.
        viewModel = ViewModelProviders.of(this).get(AggregatePageViewModel.class);

        // Requests the first page, index 0, with five items.
        RequestAggregatePageUseCase.AggregatePageParams params = new RequestAggregatePageUseCase.AggregatePageParams();
        params.nPageId = pageId;
        params.nIndex = 0;
        params.nPageSize = 5L;
        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so no
        // callback reaches a destroyed activity.
        new RequestAggregatePageUseCase().setLifecycle(bindUntilEvent(ActivityEvent.DESTROY)).execute(new DisposableObserver<AggregatePage>() {
            @Override
            public void onNext(AggregatePage aggregatePage) {
                onPageLoaded(aggregatePage);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("AggregateMainActivity", "initData: reqAggregateInfo error, " +
                        "msg=" + e.getMessage(), e, new Object[0]);
                showDataError(stateContainer);
            }

            @Override
            public void onComplete() {
                KLog.debug("AggregateMainActivity", "initData: onComplete");
            }

            // The page must be in the ViewModel before showContent: DataSourceAggregateFragment
            // reads it in onCreateView and finishes the activity when it is null.
            public void onPageLoaded(AggregatePage aggregatePage) {
                hideStateView(stateContainer);
                AggregateMainActivity.this.aggregatePage = aggregatePage;
                viewModel.setPageData(AggregateMainActivity.this.aggregatePage);
                showContent(aggregatePage);
            }
        }, params);
    }

    /**
     * Each page subclass maps to one fragment route, and every route gets module position 2. Any
     * other page type leaves the container unchanged.
     */
    private void showContent(AggregatePage aggregatePage) {
        KLog.debug("AggregateMainActivity", "loadSpecificAggregateContent: aggregatePage="+aggregatePage);
        Fragment fragment = null;
        if (aggregatePage instanceof DataSourcePage) {
            fragment = (Fragment) ARouter.getInstance()
                    .build("/AggregateMianPage/AggregateDataSource")
                    .withInt("extra_page_module_position", 2)
                    .navigation(this);
        } else if (aggregatePage instanceof ModulesPage) {
            fragment = (Fragment) ARouter.getInstance()
                    .build("/AggregateMianPage/AggregateModule")
                    .withInt("extra_page_module_position", 2)
                    .navigation(this);
        } else if (aggregatePage instanceof GroupPage) {
            fragment = (Fragment) ARouter.getInstance()
                    .build("/AggregateMianPage/AggregateGroup")
                    .withInt("extra_page_module_position", 2)
                    .navigation(this);
        }
        if (fragment != null && contentContainer != null) {
            // Clearing the container also removes the title and state views inside it before the
            // fragment replaces its content. commitAllowingStateLoss lets a result that arrives
            // after state is saved still be committed.
            contentContainer.removeAllViews();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rl_aggregate_page_container, fragment,
                            "TAG_AGGREGATE_CONTENT_PAGE")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Every lifecycle hook is empty and getView returns null, so this screen has no presenter
     * behaviour.
     */
    @Override
    protected MvpPresenter createPresenter() {
        return new MvpPresenter() {
            @Override
            public void attachView(MvpView mvpView) {

            }

            @Override
            public void detachView(boolean b) {

            }

            @Override
            public void onCreate(Bundle bundle) {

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
            public MvpView getView() {
                return null;
            }
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_aggregate;
    }
}
