/*
 * Fragment that lists one switch row for each class returned by Features.getFeatures, using a
 * MultiTypeAdapter with BooleanFeatureViewBinder as the only binder. The binder passes switch
 * changes back to onSettingItemChecked, which reacts only to the environment-setting item by
 * opening an EnvSwitchDialog. Presenter creation goes through newPresenter, so a subclass can
 * supply its own.
 */
package com.brilano.book.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.main.feature.Features;
import com.brilano.book.R;
import com.brilano.book.env.BooleanSettingData;
import com.brilano.book.env.FeatureSettingData;
import com.brilano.book.env.widget.SwitchButton;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.base.DialogManager;
import com.brilano.book.ui.widget.dialogs.EnvSwitchDialog;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import tv.athena.klog.api.KLog;

/**
 * 展示所有功能开关的配置列表
 */
public class SettingContentFragment extends BaseFragment implements ISettingContentView {

    private View rootView;
    private RecyclerView recyclerView;

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The arguments bundle is empty; nothing here reads it.
     */
    public static SettingContentFragment newInstance() {
        SettingContentFragment fragment = new SettingContentFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    protected SettingContentPresenter newPresenter() {
        return new SettingContentPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_setting_content, container, false);

        setupRecyclerView();

        setupListeners();

        return rootView;
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycle_setting_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        var booleanViewBinder = new BooleanFeatureViewBinder(getContext());
        booleanViewBinder.setOnCheckedChangeListener((view, buttonView, isChecked, fromUser) -> {
            onSettingItemChecked(view, buttonView, isChecked, fromUser);
        });

        var adapter = new MultiTypeAdapter();
        // 注册View和ViewBinder的关系
        adapter.register(FeatureSettingData.class, booleanViewBinder);

        // Rows appear in the order Features.getFeatures returns the classes, each wrapped in its
        // own FeatureSettingData.
        List<FeatureSettingData> data = new ArrayList<>();
        List<Class<?>> features = Features.getFeatures();
        for (Class feature : features) {
            data.add(new FeatureSettingData(feature));
        }

        //设置数据源
        adapter.setItems(data);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only the item whose id is "/http/http_env_setting" opens the environment dialog, whether the
     * switch was turned on or off and whether or not the user did it.
     */
    private void onSettingItemChecked(BooleanSettingData data, SwitchButton view, boolean isChecked, boolean fromUser) {
        if (data != null) {
            KLog.debug("", "data=" + data.toString());
            if (!TextUtils.isEmpty(data.getId())
                    && data.getId().equals("/http/http_env_setting")) {
                // 切换环境
                KLog.debug("", "触发切换环境");

                // getActivity is null once the fragment is detached, and then no dialog is shown.
                if (getActivity() != null) {
                    var manager = new DialogManager(getActivity());
                    manager.showDialog(new EnvSwitchDialog());
                }
            }
        }
    }

    private void setupListeners() {
    }
}
