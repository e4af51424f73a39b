package com.brilano.book.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ReadRefreshHeader extends ClassicsHeader {

    /**
     * Forwards to setAccentColor(int), which is overridden below to call the superclass version.
     */
    @Override
    public InternalClassics setPrimaryColor(int primaryColor) {
        return  setAccentColor(primaryColor);
    }

    @Override
    public InternalClassics setTextSizeTitle(float size) {
        return setTitleTextSize(size);
    }


    public ReadRefreshHeader(Context context) {
        this(context, null);
    }

    public ReadRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        // super must run first, because the empty strings below overwrite what its constructor
        // assigned.
        super(context, attrs, defStyleAttr);
        //去除刷新状态文字
        mTextPulling =  "";
        mTextRelease = "";
        mTextFinish = "";
        mTextFailed = "";
        mTextRefreshing = "";
        //去除刷新 图标
        View refreshView = mArrowView;
        // Assumes mArrowView already has layout params. Zero width and height hide it while it stays in the
        // hierarchy.
        ViewGroup.LayoutParams params = refreshView.getLayoutParams();
        params.height = 0;
        params.width = 0;
    }

    @Override
    public ClassicsHeader setAccentColor(int colors) {
        return super.setAccentColor(colors);
    }

    public ClassicsHeader setTitleTextSize(float size){
       // The cast is needed because super.setTextSizeTitle(float) is declared to return InternalClassics.
       return (ClassicsHeader) super.setTextSizeTitle(size);
    }

    @Override
    public ClassicsHeader setEnableLastTime(boolean enableLastTime) {
        return super.setEnableLastTime(enableLastTime);
    }
}
