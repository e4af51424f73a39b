/*
 * Declares the callbacks through which module-based or data-source-based aggregate content reaches
 * a view, either replacing what is shown or appending more, plus empty and error reports carrying
 * a hasLoadMore flag and a query for the current sub-module count.
 */
package com.brilano.book.ui.bookstore;

import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.mvp.view.MvpView;

import java.util.List;

public interface IBookModuleTplView extends MvpView {

    void setModuleAggregateData(List<Module> moduleList, boolean hasLoadMore);

    void setDataSourceAggregateData(List<BookInfoOfSource> items);

    void appendModuleAggregateData(List<Module> moduleList);

    void appendDataSourceAggregateData(List<BookInfoOfSource> items);

    void onNoData(boolean hasLoadMore);

    int getCurrentSubModuleCount();

    void onGetError(boolean hasLoadMore);
}
