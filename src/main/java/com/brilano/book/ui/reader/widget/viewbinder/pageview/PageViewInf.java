package com.brilano.book.ui.reader.widget.viewbinder.pageview;

/**
 * Class name: PageViewInf
 * Description : 书籍阅读业务代码中, 对页面view的包裹类接口
 */
public interface PageViewInf<T> {
    /**
     * 设置显示数据的对象信息
     */
    void setPage(T pageObject);

    /**
     * 页面进度字符串
     */
    void setPageString(String value);

    /***
     * 获取页面信息
     */
    T getPage();

    /**
     * 回收页面View
     */
    void recycle();
}
