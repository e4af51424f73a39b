package com.brilano.book.ui.search.inter;

import com.brilano.book.mvp.view.MvpView;

/**
 * 搜索模块的View层接口
 */
public interface ISearchView extends MvpView {

}
