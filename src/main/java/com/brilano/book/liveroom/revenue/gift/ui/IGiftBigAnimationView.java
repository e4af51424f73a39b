/*
 * View contract whose only action is playing an SVGA animation from a URL.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import com.brilano.book.mvp.view.MvpView;

/**
 * 礼物动画View
 */
public interface IGiftBigAnimationView extends MvpView {
    void playSvga(String url);

}
