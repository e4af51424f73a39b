/*
 * Callbacks that turn the bottom and top popup ads on or off, each with the ad to show, and that
 * display a list of recommendation modules.
 */
package com.brilano.book.ui.bookrack;

import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.mvp.view.MvpView;

import java.util.List;

public interface IBookRackView extends MvpView {

    void updateBottomPopupAdStatus(boolean show, ReaderNativeAd readerNativeAd);

    void updateTopPopupAdStatus(boolean show, ReaderNativeAd readerNativeAd);

    void showModules(List<Module> data);
}
