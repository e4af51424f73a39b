/*
 * Contract for a hint shown over an anchor view: callers set the anchor, view builder,
 * interception, back-key and auto-dismiss behaviour, then call show and later dismiss.
 */
package com.brilano.book.ui.widget.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 新手引导
 */
public interface Guide {
    /**
     * 引导显示的生命周期
     */
    public interface LifeCallback {
        /**
         * BaseGuide reports this after addGuideView has run, and only when show was not
         * intercepted.
         */
        void onShow();

        void onDismiss();
    }

    /**
     * 拦截checker
     */
    public interface Intercept {
        /**
         * Receives the guide's key; returning true makes show return false without displaying
         * anything.
         */
        boolean shouldIntercept(String key);
    }

    /**
     * 设置拦截器来控制是否显示
     *
     * @param intercept 拦截器
     */
    void setIntercept(Intercept intercept);

    /**
     * 引导的生命周期回调
     *
     * @param lifeCallback 生命周期回调
     */
    void setLifeCallback(LifeCallback lifeCallback);

    /**
     * 自动消失
     */
    void autoDismiss(long delay);

    /**
     * 设置引导view
     */
    void setGuideViewBuilder(GuideViewBuilder builder);

    /**
     * 引导viewbuilder
     */
    public interface GuideViewBuilder {
        /**
         * 获取要添加的指引view
         */
        View getView(LayoutInflater inflater);
    }

    /**
     * 设置返回键是否消失
     */
    void setBackKeyDismiss(boolean dismiss);

    /**
     * 显示
     */
    boolean show();

    /**
     * 消失
     */
    void dismiss();

    /**
     * 设置锚点view
     */
    void setAchorView(View view);
}
