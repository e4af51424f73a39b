package com.brilano.book.ui.aggregate;

import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.mvp.view.MvpView;

import java.util.List;

public interface IModuleAggregateView extends MvpView {

    /**
     * 结果列表请求完成
     * @param moduleList the list to show
     */
    void setModuleAggregateData(List<Module> moduleList);

    /**
     * 继续拉取结果列表
     * @param moduleList 追加的模块列表
     */
    void appendModuleAggregateData(List<Module> moduleList);

    /**
     * presenter返回空结果
     *
     * @param isRefresh 是不是下拉刷新请求
     */
    void onNoData(boolean isRefresh);

    /**
     * presenter返回error
     *
     * @param isRefresh 是不是下拉刷新请求
     */
    void onGetError(boolean isRefresh);

    /**
     * Number of items currently shown. The presenter uses it as the start index when parsing an
     * appended page.
     */
    int getCurrentSubModuleCount();
}
