/*
 * Base for guides that attach a hint view to an anchor view and remove it again, with placement
 * left to subclasses through prepare, addGuideView and removeGuideView. show first asks the
 * Intercept about the key, then prepares back-key handling if asked, schedules an auto-dismiss on
 * a Handler, adds the view and reports onShow. dismiss reverses these steps and reports onDismiss.
 * Setters must run before show, since show reads the fields at that moment.
 */
package com.brilano.book.ui.widget.guide;

import android.os.Handler;
import android.view.View;

public abstract class BaseGuide implements Guide {
    protected View anchorView; // 锚点view

    protected View guideView; // 要显示的引导view

    protected GuideViewBuilder viewBuilder; // 引导构造view

    Intercept intercept; // 是否显示

    LifeCallback lifeCallback; // 生命周期

    protected boolean backKeyDismiss = false; // 返回键是否消失

    protected long autoDismissDelay = -1L; // 自动消失(-1不消失)

    /**
     * Created on the first show that has a positive delay; new Handler() binds to the calling
     * thread's Looper, so that show must run on a Looper thread.
     */
    private Handler handler; // 用来处理自动消失的

    boolean shown = false; // 是否显示了
    private String key; // 标识 ,给showOnce使用的,给intercept使用的

    public BaseGuide(String key) {
        this.key = key;
    }

    @Override
    public void setBackKeyDismiss(boolean dismiss) {
        backKeyDismiss = dismiss;
    }

    @Override
    public void autoDismiss(long delay) {
        autoDismissDelay = delay;
    }


    @Override
    public void setAchorView(View view) {
        anchorView = view;
    }

    @Override
    public void setGuideViewBuilder(GuideViewBuilder builder) {
        viewBuilder = builder;
    }

    /**
     * 返回键消失时的准备工作(如为view设置监听器), 子类实现
     */
    public abstract void prepare();

    /**
     * 添加引导view, 子类实现
     */
    public abstract void addGuideView();

    /**
     * 移除引导view, 子类实现
     */
    public abstract void removeGuideView();

    @Override
    public void setIntercept(Intercept interceptor) {
        intercept = interceptor;
    }

    @Override
    public void setLifeCallback(LifeCallback callback) {
        lifeCallback = callback;
    }

    @Override
    public boolean show() {
        // 1. 是否被拦截
        if (intercept != null && intercept.shouldIntercept(key)) {
            // When intercepted, nothing is prepared, scheduled or added, onShow is not reported
            // and shown keeps its value.
            return false;
        }
        // 2. 准备
        if (backKeyDismiss) {
            prepare();
        }
        // 3. 自动消失
        if (autoDismissDelay > 0) {
            if (handler == null) {
                handler = new Handler();
            }
            // The timer starts before the view is added; a delay of 0 or below, including the
            // default -1, schedules nothing.
            handler.postDelayed(dismissRunnable, autoDismissDelay);
        }
        // 4. 添加引导view
        addGuideView();
        // 5. 回调
        if (lifeCallback != null) {
            lifeCallback.onShow();
        }
        shown = true;
        return true;
    }

    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        removeGuideView();
        // 取消消失消息
        if (autoDismissDelay != -1 && handler != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        // Both references are dropped, so showing this guide again needs a fresh setAchorView.
        anchorView = null;
        guideView = null;
        // 回调
        if (lifeCallback != null) {
            lifeCallback.onDismiss();
        }
        shown = false;
    }

    /**
     * 设置只提示一次
     *
     * @param callback 生命周期回调
     */
    public void setShowOnce(LifeCallback callback) {
        // Replaces any intercept and life callback set earlier; the given callback still receives
        // onShow and onDismiss, through the delegate.
        ShowOnceIntercept intercept = new ShowOnceIntercept(key);
        intercept.setDelegate(callback);
        setIntercept(intercept);
        setLifeCallback(intercept);
    }
}
