/*
 * Screen callbacks used by the book introduction presenter: book details, recommendation modules,
 * pulled-off state, shelf add or delete outcome, shelf button state, and details load failure.
 */
package com.brilano.book.ui.bookintro;

import com.brilano.book.core.book.Book;
import com.brilano.book.mvp.view.MvpView;

import java.util.List;

public interface IBookIntroduceView extends MvpView {

    void updateBookInfo(Book book);
    void onGetBookListSuccess(List<com.brilano.book.liveroom.core.module.model.Module> modules);
    void showPullOffView();
    /**
     * actionType is the ActionType ADD or DELETE value that the presenter sent with the request.
     */
    void addToBookRackSuccess(int actionType);
    void addToBookRackError(int actionType);
    void setAddView(boolean inBookRack,boolean addViewShown);
    void onGetInfoError();
}
